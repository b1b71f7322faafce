/*
 * A parse-tree node that pairs one ValueContext with tokens of type 2, and reaches listeners
 * through enterDeclList/exitDeclList and visitors through visitDeclList.
 */
package t3.utils.y.k.b;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class DeclListContext extends ParserRuleContext {
    public ValueContext getValue() { return getRuleContext(ValueContext.class,0); }
    /**
     * Collects every child token of type 2 in source order; the list is empty, not null, when
     * there are none.
     */
    public List getCommas() { return getTokens(2); }
    /**
     * Index i counts only type-2 tokens, so getComma(0) is the first of them; an index past the
     * last one returns null and does not throw.
     */
    public TerminalNode getComma(int i) {
        return getToken(2, i);
    }
    public DeclListContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);   }
    @Override
    public int getRuleIndex() { return 3; }
    public void enterRule(ParseTreeListener listener) {
        if ( listener instanceof ParseListener ) ((ParseListener)listener).enterDeclList(this);
    }
    public void exitRule(ParseTreeListener listener) {
        if ( listener instanceof ParseListener ) ((ParseListener)listener).exitDeclList(this);
    }
    public Object accept(ParseTreeVisitor visitor) {
        if ( visitor instanceof AstVisitor ) return ((AstVisitor)visitor).visitDeclList(this);
        else return visitor.visitChildren(this);
    }
}
