/*
 * An operand alternative with one OperandContext operand and tokens of types 95, 104, 105 and 106,
 * dispatched to the UnaryOp callbacks.
 */
package t3.utils.y.k.b;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class UnaryOpContext extends OperandContext {
    /**
     * The operand is itself an OperandContext, so unary operators can nest, each level adding
     * another UnaryOpContext.
     */
    public OperandContext getOperand() {
        return getRuleContext(OperandContext.class,0);
    }
    /**
     * Each getter returns null unless a child token of its type exists. getOpTokenA reads type 105
     * and getOpTokenB reads type 104, so the letters do not follow numeric order.
     */
    public TerminalNode getNotToken() { return getToken(95, 0); }
    public TerminalNode getOpTokenA() { return getToken(105, 0); }
    public TerminalNode getOpTokenB() { return getToken(104, 0); }
    public TerminalNode getOpTokenC() { return getToken(106, 0); }
    public UnaryOpContext(OperandContext ctx) { copyFrom(ctx); }
    public void enterRule(ParseTreeListener listener) {
        if ( listener instanceof ParseListener ) ((ParseListener)listener).enterUnaryOp(this);
    }
    public void exitRule(ParseTreeListener listener) {
        if ( listener instanceof ParseListener ) ((ParseListener)listener).exitUnaryOp(this);
    }
    public Object accept(ParseTreeVisitor visitor) {
        if ( visitor instanceof AstVisitor ) return ((AstVisitor)visitor).visitUnaryOp(this);
        else return visitor.visitChildren(this);
    }
}
