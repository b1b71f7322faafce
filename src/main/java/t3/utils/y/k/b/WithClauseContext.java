/*
 * A parse-tree node whose accept hands itself to AstVisitor.visitWithClause, or to the generic
 * visitChildren for any other visitor.
 */
package t3.utils.y.k.b;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class WithClauseContext extends ParserRuleContext {
    public Object accept(ParseTreeVisitor visitor) {
        if ( visitor instanceof AstVisitor ) return ((AstVisitor)visitor).visitWithClause(this);
        else return visitor.visitChildren(this);
    }
}
