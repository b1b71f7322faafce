package t3.utils.y.k.b;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class BinaryOpContext extends OperandContext {
    /**
     * Operands come back in source order: getOperand(0) is the left side and getOperand(1) the
     * right. Only operands are counted, so with one side missing the other is getOperand(0) and
     * getOperand(1) is null.
     */
    public List getOperands() { return getRuleContexts(OperandContext.class); }
    public OperandContext getOperand(int i) {
        return getRuleContext(OperandContext.class,i);
    }
    /**
     * Returns null if no token of type 34 is a direct child.
     */
    public TerminalNode getOperatorToken() { return getToken(34, 0); }
    public BinaryOpContext(OperandContext ctx) { copyFrom(ctx); }
    public void enterRule(ParseTreeListener listener) {
        if ( listener instanceof ParseListener ) ((ParseListener)listener).enterBinaryOp(this);
    }
    public void exitRule(ParseTreeListener listener) {
        if ( listener instanceof ParseListener ) ((ParseListener)listener).exitBinaryOp(this);
    }
    public Object accept(ParseTreeVisitor visitor) {
        if ( visitor instanceof AstVisitor ) return ((AstVisitor)visitor).visitBinaryOp(this);
        else return visitor.visitChildren(this);
    }
}
