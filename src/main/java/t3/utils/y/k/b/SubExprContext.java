/*
 * A parse-tree node wrapping one NestedExprContext, the same child shape as CallArgContext, with
 * its own SubExpr callbacks so listeners can tell the two apart.
 */
package t3.utils.y.k.b;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class SubExprContext extends ParserRuleContext {
    /**
     * Returns the first NestedExprContext child, or null when there is none.
     */
    public NestedExprContext getInner() { return getRuleContext(NestedExprContext.class,0); }
    public SubExprContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);   }
    @Override
    public int getRuleIndex() { return 89; }
    public void enterRule(ParseTreeListener listener) {
        if ( listener instanceof ParseListener ) ((ParseListener)listener).enterSubExpr(this);
    }
    public void exitRule(ParseTreeListener listener) {
        if ( listener instanceof ParseListener ) ((ParseListener)listener).exitSubExpr(this);
    }
    public Object accept(ParseTreeVisitor visitor) {
        if ( visitor instanceof AstVisitor ) return ((AstVisitor)visitor).visitSubExpr(this);
        else return visitor.visitChildren(this);
    }
}
