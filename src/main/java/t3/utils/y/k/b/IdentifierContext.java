/*
 * A parse-tree node with a token of type 129 and an optional BodyContext, sent to the Identifier
 * callbacks of ParseListener and AstVisitor.
 */
package t3.utils.y.k.b;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class IdentifierContext extends ParserRuleContext {
    public TerminalNode getIdentifier() { return getToken(129, 0); }
    /**
     * Null when the node has no BodyContext child. Code that reads the body must check for null
     * first, since the identifier token alone is a valid shape here.
     */
    public BodyContext getBody() { return getRuleContext(BodyContext.class,0); }
    public IdentifierContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);   }
    @Override
    public int getRuleIndex() { return 30; }
    public void enterRule(ParseTreeListener listener) {
        if ( listener instanceof ParseListener ) ((ParseListener)listener).enterIdentifier(this);
    }
    public void exitRule(ParseTreeListener listener) {
        if ( listener instanceof ParseListener ) ((ParseListener)listener).exitIdentifier(this);
    }
    public Object accept(ParseTreeVisitor visitor) {
        if ( visitor instanceof AstVisitor ) return ((AstVisitor)visitor).visitIdentifier(this);
        else return visitor.visitChildren(this);
    }
}
