/*
 * A parse-tree node whose accessors are all tokens: one of type 154 and tokens of types 9 and 10.
 * Each is fetched as the first match and is null when absent.
 */
package t3.utils.y.k.b;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class GroupContext extends ParserRuleContext {
    public TerminalNode getNumberToken() { return getToken(154, 0); }
    public TerminalNode getLeftParen() { return getToken(9, 0); }
    public TerminalNode getRightParen() { return getToken(10, 0); }
    public GroupContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);   }
    @Override
    public int getRuleIndex() { return 67; }
    public void enterRule(ParseTreeListener listener) {
        if ( listener instanceof ParseListener ) ((ParseListener)listener).enterGroup(this);
    }
    public void exitRule(ParseTreeListener listener) {
        if ( listener instanceof ParseListener ) ((ParseListener)listener).exitGroup(this);
    }
    /**
     * Under DefaultAstVisitor this lands in visitGroup. When every child is a token, each child
     * yields null, so the default result is null.
     */
    public Object accept(ParseTreeVisitor visitor) {
        if ( visitor instanceof AstVisitor ) return ((AstVisitor)visitor).visitGroup(this);
        else return visitor.visitChildren(this);
    }
}
