/*
 * A parse-tree node made of a KeyContext head and an optional ListContext tail; through the tail,
 * items and lists recurse into each other.
 */
package t3.utils.y.k.b;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ListItemContext extends ParserRuleContext {
    public KeyContext getHead() { return getRuleContext(KeyContext.class,0); }
    /**
     * Null when this item has no nested list. Each non-null tail adds one ListContext and one
     * ListItemContext to the depth of any walk.
     */
    public ListContext getTail() { return getRuleContext(ListContext.class,0); }
    public ListItemContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);   }
    @Override
    public int getRuleIndex() { return 101; }
    public void enterRule(ParseTreeListener listener) {
        if ( listener instanceof ParseListener ) ((ParseListener)listener).enterListItem(this);
    }
    public void exitRule(ParseTreeListener listener) {
        if ( listener instanceof ParseListener ) ((ParseListener)listener).exitListItem(this);
    }
    public Object accept(ParseTreeVisitor visitor) {
        if ( visitor instanceof AstVisitor ) return ((AstVisitor)visitor).visitListItem(this);
        else return visitor.visitChildren(this);
    }
}
