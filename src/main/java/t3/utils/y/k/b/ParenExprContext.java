/*
 * Parse tree node for which an AstVisitor gets visitParenExpr; any other ParseTreeVisitor just
 * visits its children instead.
 */
package t3.utils.y.k.b;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ParenExprContext extends ParserRuleContext {
    public Object accept(ParseTreeVisitor visitor) {
        if ( visitor instanceof AstVisitor ) return ((AstVisitor)visitor).visitParenExpr(this);
        else return visitor.visitChildren(this);
    }
}
