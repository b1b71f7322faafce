/*
 * An operand alternative that carries one WrappedExprContext and sends listener and visitor calls
 * to its own ExprWrap callbacks.
 */
package t3.utils.y.k.b;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ExprWrapContext extends OperandContext {
    public WrappedExprContext getWrapped() {
        return getRuleContext(WrappedExprContext.class,0);
    }
    /**
     * copyFrom takes over the parent link, invoking state and start and stop tokens of ctx, so
     * this node reports the same place in the tree and token stream as ctx.
     */
    public ExprWrapContext(OperandContext ctx) { copyFrom(ctx); }
    public void enterRule(ParseTreeListener listener) {
        if ( listener instanceof ParseListener ) ((ParseListener)listener).enterExprWrap(this);
    }
    public void exitRule(ParseTreeListener listener) {
        if ( listener instanceof ParseListener ) ((ParseListener)listener).exitExprWrap(this);
    }
    public Object accept(ParseTreeVisitor visitor) {
        if ( visitor instanceof AstVisitor ) return ((AstVisitor)visitor).visitExprWrap(this);
        else return visitor.visitChildren(this);
    }
}
