/*
 * A parse-tree node holding ListItemContext children along with tokens of types 168, 169 and 6.
 * Since a ListItemContext can itself hold a ListContext, lists nest to any depth.
 */
package t3.utils.y.k.b;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ListContext extends ParserRuleContext {
    public TerminalNode getOpenToken() { return getToken(168, 0); }
    public List getItems() { return getRuleContexts(ListItemContext.class); }
    /**
     * getItem and getComma index separately. With items a and b and one type-6 token, getItem(1)
     * is b while getComma(1) is null.
     */
    public ListItemContext getItem(int i) {
        return getRuleContext(ListItemContext.class,i);
    }
    public TerminalNode getCloseToken() { return getToken(169, 0); }
    /**
     * Returns every type-6 child token in source order, or an empty list when there are none. Its
     * size is independent of how many items getItems returns.
     */
    public List getCommas() { return getTokens(6); }
    public TerminalNode getComma(int i) {
        return getToken(6, i);
    }
    public ListContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);   }
    @Override
    public int getRuleIndex() { return 98; }
    public void enterRule(ParseTreeListener listener) {
        if ( listener instanceof ParseListener ) ((ParseListener)listener).enterList(this);
    }
    public void exitRule(ParseTreeListener listener) {
        if ( listener instanceof ParseListener ) ((ParseListener)listener).exitList(this);
    }
    public Object accept(ParseTreeVisitor visitor) {
        if ( visitor instanceof AstVisitor ) return ((AstVisitor)visitor).visitList(this);
        else return visitor.visitChildren(this);
    }
}
