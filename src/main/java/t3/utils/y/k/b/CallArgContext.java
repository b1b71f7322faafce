/*
 * A parse-tree node that holds one nested expression. It exposes that expression through getInner
 * and passes listener and visitor calls to its CallArg callbacks; any visitor that is not an
 * AstVisitor gets a plain walk over the children.
 */
package t3.utils.y.k.b;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class CallArgContext extends ParserRuleContext {
    /**
     * Returns the first NestedExprContext child, or null when the node has no such child, so
     * callers must check before descending.
     */
    public NestedExprContext getInner() { return getRuleContext(NestedExprContext.class,0); }
    public CallArgContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);   }
    @Override
    public int getRuleIndex() { return 82; }
    public void enterRule(ParseTreeListener listener) {
        if ( listener instanceof ParseListener ) ((ParseListener)listener).enterCallArg(this);
    }
    public void exitRule(ParseTreeListener listener) {
        if ( listener instanceof ParseListener ) ((ParseListener)listener).exitCallArg(this);
    }
    /**
     * For an AstVisitor such as DefaultAstVisitor this goes to visitCallArg; any other visitor
     * just walks the children.
     */
    public Object accept(ParseTreeVisitor visitor) {
        if ( visitor instanceof AstVisitor ) return ((AstVisitor)visitor).visitCallArg(this);
        else return visitor.visitChildren(this);
    }
}
