package t3.utils.y.k.b;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTree;

/**
 * Base of the operand alternatives (BinaryOp, ExprWrap, OperatorExpr, UnaryOp).
 */
public class OperandContext extends ParserRuleContext {
    /**
     * Unlike ParserRuleContext.copyFrom, which keeps only error nodes, this moves all children
     * into this context, besides the parent and token span.
     */
    public void copyFrom(OperandContext ctx) {
        super.copyFrom(ctx);
        children = ctx.children;
        if ( children != null ) for (ParseTree child : children) child.setParent(this);
    }
}
