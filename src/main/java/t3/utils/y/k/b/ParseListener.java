/*
 * Declares the callbacks a tree walk listener receives. Each node kind gets one enter and one exit
 * method, alongside the generic terminal, error and every-rule hooks inherited from
 * ParseTreeListener.
 */
package t3.utils.y.k.b;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * Listener for a parse tree walk: an enter and an exit method per node kind.
 */
public interface ParseListener extends ParseTreeListener {
    /**
     * Each method takes the node's own context. No defaults are given here, so a listener that
     * only cares about some kinds must still implement every method.
     */
    void enterBinaryOp(BinaryOpContext ctx);
    void exitBinaryOp(BinaryOpContext ctx);
    void enterCallArg(CallArgContext ctx);
    void exitCallArg(CallArgContext ctx);
    void enterDeclList(DeclListContext ctx);
    void exitDeclList(DeclListContext ctx);
    void enterExprWrap(ExprWrapContext ctx);
    void exitExprWrap(ExprWrapContext ctx);
    void enterGroup(GroupContext ctx);
    void exitGroup(GroupContext ctx);
    void enterIdentifier(IdentifierContext ctx);
    void exitIdentifier(IdentifierContext ctx);
    void enterList(ListContext ctx);
    void exitList(ListContext ctx);
    void enterListItem(ListItemContext ctx);
    void exitListItem(ListItemContext ctx);
    void enterOperatorExpr(OperatorExprContext ctx);
    void exitOperatorExpr(OperatorExprContext ctx);
    void enterSubExpr(SubExprContext ctx);
    void exitSubExpr(SubExprContext ctx);
    void enterUnaryOp(UnaryOpContext ctx);
    void exitUnaryOp(UnaryOpContext ctx);
}
