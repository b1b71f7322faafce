/*
 * An operand alternative holding OperandContext children in source order, plus operator tokens
 * fetched by fixed type (8, 9, 10 and 13 to 18). Callers learn which operator applied by testing
 * which getter is non-null.
 */
package t3.utils.y.k.b;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class OperatorExprContext extends OperandContext {
    /**
     * Operands are themselves OperandContext, so any of them can be another OperatorExprContext,
     * BinaryOpContext, UnaryOpContext or ExprWrapContext, and expressions nest.
     */
    public List getOperands() { return getRuleContexts(OperandContext.class); }
    public OperandContext getOperand(int i) {
        return getRuleContext(OperandContext.class,i);
    }
    /**
     * Each getter returns the first child token of its type or null. For example, if only
     * getOpTokenE() is non-null, the token of type 13 matched.
     */
    public TerminalNode getOpTokenD() { return getToken(8, 0); }
    public TerminalNode getOpTokenE() { return getToken(13, 0); }
    public TerminalNode getOpTokenF() { return getToken(14, 0); }
    public TerminalNode getOpTokenG() { return getToken(9, 0); }
    public TerminalNode getOpTokenH() { return getToken(10, 0); }
    public TerminalNode getOpTokenI() { return getToken(15, 0); }
    public TerminalNode getOpTokenJ() { return getToken(16, 0); }
    public TerminalNode getOpTokenK() { return getToken(17, 0); }
    public TerminalNode getOpTokenL() { return getToken(18, 0); }
    /**
     * copyFrom takes over the parent link, invoking state and start and stop tokens of ctx.
     */
    public OperatorExprContext(OperandContext ctx) { copyFrom(ctx); }
    public void enterRule(ParseTreeListener listener) {
        if ( listener instanceof ParseListener ) ((ParseListener)listener).enterOperatorExpr(this);
    }
    public void exitRule(ParseTreeListener listener) {
        if ( listener instanceof ParseListener ) ((ParseListener)listener).exitOperatorExpr(this);
    }
    public Object accept(ParseTreeVisitor visitor) {
        if ( visitor instanceof AstVisitor ) return ((AstVisitor)visitor).visitOperatorExpr(this);
        else return visitor.visitChildren(this);
    }
}
