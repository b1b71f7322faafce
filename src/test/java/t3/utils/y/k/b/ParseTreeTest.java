/*
 * Builds a parse tree by hand, the way a parser would, and checks three things against it: which
 * nodes a visitor reaches when only some visit methods are overridden, the order of listener calls
 * made by ANTLR's ParseTreeWalker, and what the context getters return. The constructor assembles
 * the tree once, bottom-up, through node, alt and wrap. The fields keep the nodes the getter test
 * inspects, and tokens are TerminalNodeImpl wrappers built from a numeric type and text.
 */
package t3.utils.y.k.b;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.antlr.v4.runtime.CommonToken;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.ParseTreeWalker;
import org.antlr.v4.runtime.tree.TerminalNode;
import org.antlr.v4.runtime.tree.TerminalNodeImpl;
import org.junit.jupiter.api.Test;

class ParseTreeTest {
    private final DeclListContext decl;
    private final CallArgContext callArg;
    private final IdentifierContext ident;
    private final GroupContext group;
    private final ListContext list;
    private final ListItemContext item0, item1;
    private final BinaryOpContext bin;
    private final UnaryOpContext unary;
    private final OperatorExprContext opExpr;

    /** Source: {@code (sub), a(1), [k, k[]], not w + w * w}, built bottom-up as a parser attaches nodes. */
    ParseTreeTest() {
        callArg = node(new CallArgContext(null, -1),
                node(new NestedExprContext(), node(new SubExprContext(null, -1), node(new NestedExprContext()))));
        group = node(new GroupContext(null, -1), tok(9, "("), tok(154, "1"), tok(10, ")"));
        ident = node(new IdentifierContext(null, -1), tok(129, "a"), node(new BodyContext(), group));
        item0 = node(new ListItemContext(null, -1), node(new KeyContext()));
        item1 = node(new ListItemContext(null, -1), node(new KeyContext()),
                node(new ListContext(null, -1), tok(168, "["), tok(169, "]")));
        list = node(new ListContext(null, -1), tok(168, "["), item0, tok(6, ","), item1, tok(169, "]"));
        unary = alt(UnaryOpContext::new, tok(95, "not"), wrap());
        opExpr = alt(OperatorExprContext::new, wrap(), tok(8, "*"), wrap());
        bin = alt(BinaryOpContext::new, unary, tok(34, "+"), opExpr);
        decl = node(new DeclListContext(null, -1), callArg, tok(2, ","), ident, tok(2, ","), list, tok(2, ","), bin);
    }

    /**
     * Sets each child's parent before appending it, because addAnyChild only adds to the child
     * list and getParent would otherwise stay null; returning ctx lets the calls nest.
     */
    private static <C extends ParserRuleContext> C node(C ctx, ParseTree... children) {
        for (ParseTree child : children) {
            child.setParent(ctx);
            ctx.addAnyChild(child);
        }
        return ctx;
    }

    /** A labelled alternative: the parser fills a plain OperandContext, then relabels it. */
    private static <C extends OperandContext> C alt(Function<OperandContext, C> label, ParseTree... children) {
        // The children are attached to a plain OperandContext first, and the label constructor
        // receives that filled node; the getter test's parent and child checks depend on what the
        // labelled node takes over from it.
        return label.apply(node(new OperandContext(), children));
    }

    /**
     * Each call yields an ExprWrapContext holding one WrappedExprContext; the tree uses three of
     * them, one under unary and two under opExpr.
     */
    private static ExprWrapContext wrap() {
        return alt(ExprWrapContext::new, node(new WrappedExprContext()));
    }

    private static TerminalNode tok(int type, String text) {
        return new TerminalNodeImpl(new CommonToken(type, text));
    }

    @Test
    void visitorReachesOverriddenNodesThroughUnhandledParents() {
        List<String> seen = new ArrayList<>();
        DefaultAstVisitor visitor = new DefaultAstVisitor() {
            private Object hit(ParserRuleContext ctx) {
                seen.add(ctx.getClass().getSimpleName());
                return seen.size();
            }
            // Unlike the other overrides, which record and stop, this one records and still
            // descends; the NestedExprContext below it is reached but not recorded, since its
            // visit method is not overridden.
            @Override public Object visitSubExpr(SubExprContext ctx) { hit(ctx); return visitChildren(ctx); }
            @Override public Object visitGroup(GroupContext ctx) { return hit(ctx); }
            @Override public Object visitKey(KeyContext ctx) { return hit(ctx); }
            @Override public Object visitWrappedExpr(WrappedExprContext ctx) { return hit(ctx); }
        };
        Object result = decl.accept(visitor);
        // Expected order: the SubExpr under callArg, the Group inside ident's Body, one Key in
        // each list item (item1's inner list holds only tokens), then the three WrappedExpr nodes
        // under bin.
        assertEquals(List.of("SubExprContext", "GroupContext", "KeyContext", "KeyContext",
                "WrappedExprContext", "WrappedExprContext", "WrappedExprContext"), seen);
        // the last child of the last child ... is the third WrappedExprContext
        assertEquals(7, result);
    }

    @Test
    void walkerCallsListenerInTreeOrder() {
        List<String> calls = new ArrayList<>();
        // A dynamic proxy implements every ParseListener method. The regex keeps enterX and exitX
        // names but drops enterEveryRule and exitEveryRule, and terminal callbacks do not match at
        // all.
        ParseListener listener = (ParseListener)Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { ParseListener.class }, (proxy, method, args) -> {
                    if ( method.getName().matches("(enter|exit)(?!EveryRule).*") ) calls.add(method.getName());
                    return null;
                });
        ParseTreeWalker.DEFAULT.walk(listener, decl);
        // No entries appear for NestedExpr, Body, Key, WrappedExpr or the tokens, though the
        // walker passes through them; the inner enterList exitList pair comes from item1's nested
        // ListContext.
        assertEquals("enterDeclList enterCallArg enterSubExpr exitSubExpr exitCallArg"
                + " enterIdentifier enterGroup exitGroup exitIdentifier"
                + " enterList enterListItem exitListItem enterListItem enterList exitList exitListItem exitList"
                + " enterBinaryOp enterUnaryOp enterExprWrap exitExprWrap exitUnaryOp"
                + " enterOperatorExpr enterExprWrap exitExprWrap enterExprWrap exitExprWrap exitOperatorExpr"
                + " exitBinaryOp exitDeclList", String.join(" ", calls));
    }

    @Test
    void gettersReturnTreeContentInSourceOrder() {
        // The + token between the operands is left out.
        assertEquals(List.of(unary, opExpr), bin.getOperands());
        assertSame(opExpr, bin.getOperand(1));
        // An index past the last operand gives null rather than an exception.
        assertNull(bin.getOperand(2));
        assertSame(bin, unary.getParent());
        assertEquals("+", bin.getOperatorToken().getText());
        assertEquals("not", unary.getNotToken().getText());
        assertSame(unary.getChild(1), unary.getOperand());
        assertNotNull(((ExprWrapContext)unary.getOperand()).getWrapped());
        assertEquals("*", opExpr.getOpTokenD().getText());
        assertNull(opExpr.getOpTokenG());
        assertEquals(2, opExpr.getOperands().size());

        assertEquals(List.of(item0, item1), list.getItems());
        assertSame(item1, list.getItem(1));
        assertNull(list.getItem(2));
        assertEquals("[", list.getOpenToken().getText());
        assertEquals("]", list.getCloseToken().getText());
        assertEquals(1, list.getCommas().size());
        assertNotNull(item1.getHead());
        // item1's tail is the nested [] list, which has no items; item0 holds only its key, so its
        // tail is null.
        assertTrue(item1.getTail().getItems().isEmpty());
        assertNull(item0.getTail());

        assertEquals(3, decl.getCommas().size());
        // decl's commas are its children at indices 1, 3 and 5, so the comma at position 1 is
        // child 3.
        assertSame(decl.getChild(3), decl.getComma(1));
        assertNull(decl.getValue());
        assertEquals("a", ident.getIdentifier().getText());
        // getBody returns the BodyContext wrapper, whose only child is group.
        assertSame(group, ident.getBody().getChild(0));
        assertEquals("1", group.getNumberToken().getText());
        assertEquals("(", group.getLeftParen().getText());
        assertEquals(")", group.getRightParen().getText());
        assertNotNull(callArg.getInner());
    }
}
