/*
 * Gives an AstVisitor whose visit methods all forward to visitChildren, so a subclass overrides
 * only the node kinds it needs and the rest of the tree is still walked. Each context's accept
 * calls the matching visit method here, and visitChildren calls accept on every child in order,
 * which brings control back one level down. Under the library defaults, defaultResult is null,
 * aggregateResult keeps only the newest child result and shouldVisitNextChild never stops early.
 * So each method returns its last child's result, and null for a childless node or one whose last
 * child is a token.
 */
package t3.utils.y.k.b;

import org.antlr.v4.runtime.tree.AbstractParseTreeVisitor;

/**
 * The raw AbstractParseTreeVisitor makes every method return Object. To combine child results,
 * override defaultResult and aggregateResult once instead of each visit method. For example, with
 * defaultResult returning 0 and aggregateResult adding the two values, child results 2 and 3 give
 * 5 instead of the default 3.
 */
public class DefaultAstVisitor extends AbstractParseTreeVisitor implements AstVisitor
{
	/**
	 * This is the whole-tree entry point: root.accept(visitor) ends here. The value returned is
	 * the last top-level child's result, not a collection of all of them.
	 */
	@Override public Object visitRoot(final RootContext context) { return visitChildren(context); }
	/**
	 * When this node has several children, only the final one's result comes back. To gather them
	 * all, override this method and call accept on each child yourself.
	 */
	@Override public Object visitStatementList(final StatementListContext context) { return visitChildren(context); }
	@Override public Object visitStatement(final StatementContext context) { return visitChildren(context); }
	@Override public Object visitDeclList(final DeclListContext context) { return visitChildren(context); }
	@Override public Object visitValue(final ValueContext context) { return visitChildren(context); }
	@Override public Object visitAssignment(final AssignmentContext context) { return visitChildren(context); }
	@Override public Object visitDeclaration(final DeclarationContext context) { return visitChildren(context); }
	@Override public Object visitVariable(final VariableContext context) { return visitChildren(context); }
	@Override public Object visitParameter(final ParameterContext context) { return visitChildren(context); }
	@Override public Object visitParameterList(final ParameterListContext context) { return visitChildren(context); }
	/**
	 * An override that returns without calling visitChildren prunes the walk: nothing beneath this
	 * node is visited, so none of the descendants' visit methods run.
	 */
	@Override public Object visitFunctionDef(final FunctionDefContext context) { return visitChildren(context); }
	@Override public Object visitReturnClause(final ReturnClauseContext context) { return visitChildren(context); }
	@Override public Object visitCondition(final ConditionContext context) { return visitChildren(context); }
	@Override public Object visitBranch(final BranchContext context) { return visitChildren(context); }
	@Override public Object visitTypeNode(final TypeNodeContext typeNodeContext) { return visitChildren(typeNodeContext); }
	@Override public Object visitTypeArgs(final TypeArgsContext context) { return visitChildren(context); }
	@Override public Object visitLoop(final LoopContext context) { return visitChildren(context); }
	@Override public Object visitRange(final RangeContext context) { return visitChildren(context); }
	@Override public Object visitStep(final StepContext context) { return visitChildren(context); }
	@Override public Object visitTarget(final TargetContext context) { return visitChildren(context); }
	@Override public Object visitSource(final SourceContext context) { return visitChildren(context); }
	@Override public Object visitFilter(final FilterContext context) { return visitChildren(context); }
	@Override public Object visitOrder(final OrderContext context) { return visitChildren(context); }
	@Override public Object visitSortKey(final SortKeyContext context) { return visitChildren(context); }
	@Override public Object visitProjection(final ProjectionContext context) { return visitChildren(context); }
	@Override public Object visitColumn(final ColumnContext context) { return visitChildren(context); }
	@Override public Object visitAlias(final AliasContext context) { return visitChildren(context); }
	@Override public Object visitTableRef(final TableRefContext context) { return visitChildren(context); }
	@Override public Object visitJoin(final JoinContext context) { return visitChildren(context); }
	@Override public Object visitJoinCondition(final JoinConditionContext context) { return visitChildren(context); }
	/**
	 * IdentifierContext has a type-129 token and may have a BodyContext. If the body is the last
	 * child its result comes back; if the token is last, the result is null.
	 */
	@Override public Object visitIdentifier(final IdentifierContext context) { return visitChildren(context); }
	@Override public Object visitQualifiedName(final QualifiedNameContext context) { return visitChildren(context); }
	@Override public Object visitNamePart(final NamePartContext context) { return visitChildren(context); }
	@Override public Object visitPath(final PathContext context) { return visitChildren(context); }
	@Override public Object visitPathSegment(final PathSegmentContext context) { return visitChildren(context); }
	@Override public Object visitOption(final OptionContext context) { return visitChildren(context); }
	@Override public Object visitOptionList(final OptionListContext context) { return visitChildren(context); }
	@Override public Object visitSetting(final SettingContext context) { return visitChildren(context); }
	@Override public Object visitFlag(final FlagContext context) { return visitChildren(context); }
	@Override public Object visitModifier(final ModifierContext context) { return visitChildren(context); }
	@Override public Object visitAnnotation(final AnnotationContext context) { return visitChildren(context); }
	@Override public Object visitAttribute(final AttributeContext context) { return visitChildren(context); }
	@Override public Object visitAttributeList(final AttributeListContext context) { return visitChildren(context); }
	@Override public Object visitProperty(final PropertyContext context) { return visitChildren(context); }
	@Override public Object visitPropertyList(final PropertyListContext context) { return visitChildren(context); }
	@Override public Object visitEntry(final EntryContext context) { return visitChildren(context); }
	@Override public Object visitEntryList(final EntryListContext context) { return visitChildren(context); }
	@Override public Object visitExpression(final ExpressionContext context) { return visitChildren(context); }
	@Override public Object visitSqlConnectionEntry(final SqlConnectionEntry context) { return visitChildren(context); }
	/**
	 * UnaryOpContext holds one operand and an operator token. By default the operand's result is
	 * returned only when the operand is the last child; a trailing token gives null.
	 */
	@Override public Object visitUnaryOp(final UnaryOpContext context) { return visitChildren(context); }
	@Override public Object visitLiteralExpr(final LiteralExprContext context) { return visitChildren(context); }
	@Override public Object visitCastExpr(final CastExprContext context) { return visitChildren(context); }
	/**
	 * The left operand is visited before the right, but only the last child's result survives.
	 * With left returning X and right returning Y as the final child, the call returns Y and X is
	 * dropped.
	 */
	@Override public Object visitBinaryOp(final BinaryOpContext context) { return visitChildren(context); }
	@Override public Object visitDatabaseNode(final DatabaseNode context) { return visitChildren(context); }
	@Override public Object visitCompareExpr(final CompareExprContext context) { return visitChildren(context); }
	@Override public Object visitLogicalExpr(final LogicalExprContext context) { return visitChildren(context); }
	@Override public Object visitBetweenExpr(final BetweenExprContext context) { return visitChildren(context); }
	@Override public Object visitInExpr(final InExprContext context) { return visitChildren(context); }
	/**
	 * The default ignores which operator token matched. An override that needs the operator must
	 * test OperatorExprContext's getOpToken getters, since each returns null unless its token type
	 * is present.
	 */
	@Override public Object visitOperatorExpr(final OperatorExprContext context) { return visitChildren(context); }
	@Override public Object visitIsNullExpr(final IsNullExprContext context) { return visitChildren(context); }
	@Override public Object visitLikeExpr(final LikeExprContext context) { return visitChildren(context); }
	@Override public Object visitTaskNode(final TaskNode context) { return visitChildren(context); }
	@Override public Object visitParenExpr(final ParenExprContext context) { return visitChildren(context); }
	/**
	 * ExprWrapContext's only accessor is its WrappedExprContext child, so for the same expression
	 * visitExprWrap runs and then visitWrappedExpr. If both are overridden, the wrapped expression
	 * is handled twice unless one override stops the descent.
	 */
	@Override public Object visitExprWrap(final ExprWrapContext context) { return visitChildren(context); }
	@Override public Object visitSharedItemNode(final SharedItemNode context) { return visitChildren(context); }
	@Override public Object visitFieldAccess(final FieldAccessContext context) { return visitChildren(context); }
	@Override public Object visitIndexAccess(final IndexAccessContext context) { return visitChildren(context); }
	@Override public Object visitCall(final CallContext context) { return visitChildren(context); }
	@Override public Object visitWrappedExpr(final WrappedExprContext context) { return visitChildren(context); }
	@Override public Object visitArgument(final ArgumentContext context) { return visitChildren(context); }
	@Override public Object visitArgumentList(final ArgumentListContext context) { return visitChildren(context); }
	@Override public Object visitLambda(final LambdaContext context) { return visitChildren(context); }
	@Override public Object visitClosure(final ClosureContext context) { return visitChildren(context); }
	@Override public Object visitCaseExpr(final CaseExprContext context) { return visitChildren(context); }
	@Override public Object visitWhenClause(final WhenClauseContext context) { return visitChildren(context); }
	@Override public Object visitElseClause(final ElseClauseContext context) { return visitChildren(context); }
	@Override public Object visitConstant(final ConstantContext context) { return visitChildren(context); }
	@Override public Object visitStringLiteral(final StringLiteralContext context) { return visitChildren(context); }
	@Override public Object visitNumberLiteral(final NumberLiteralContext context) { return visitChildren(context); }
	@Override public Object visitBooleanLiteral(final BooleanLiteralContext context) { return visitChildren(context); }
	@Override public Object visitNullLiteral(final NullLiteralContext context) { return visitChildren(context); }
	@Override public Object visitDateLiteral(final DateLiteralContext context) { return visitChildren(context); }
	@Override public Object visitTimeLiteral(final TimeLiteralContext context) { return visitChildren(context); }
	@Override public Object visitInterval(final IntervalContext context) { return visitChildren(context); }
	@Override public Object visitUnit(final UnitContext context) { return visitChildren(context); }
	/**
	 * GroupContext's accessors are all tokens, and visiting a token yields null. So this returns
	 * null unless overridden, for example to read the type-154 token's text.
	 */
	@Override public Object visitGroup(final GroupContext context) { return visitChildren(context); }
	@Override public Object visitSign(final SignContext context) { return visitChildren(context); }
	@Override public Object visitDigits(final DigitsContext context) { return visitChildren(context); }
	@Override public Object visitFraction(final FractionContext context) { return visitChildren(context); }
	@Override public Object visitExponent(final ExponentContext context) { return visitChildren(context); }
	@Override public Object visitEscape(final EscapeContext context) { return visitChildren(context); }
	@Override public Object visitCharSequence(final CharSequenceContext context) { return visitChildren(context); }
	@Override public Object visitTemplate(final TemplateContext context) { return visitChildren(context); }
	@Override public Object visitPlaceholder(final PlaceholderContext context) { return visitChildren(context); }
	@Override public Object visitGropPosition(final GropPosition context) { return visitChildren(context); }
	@Override public Object visitGroupBy(final GroupByContext context) { return visitChildren(context); }
	@Override public Object visitHaving(final HavingContext context) { return visitChildren(context); }
	@Override public Object visitWindow(final WindowContext context) { return visitChildren(context); }
	@Override public Object visitFrame(final FrameContext context) { return visitChildren(context); }
	@Override public Object visitBound(final BoundContext context) { return visitChildren(context); }
	/**
	 * CallArgContext exposes a single NestedExprContext. When that is its only child, the result
	 * of visitNestedExpr passes straight up through here unchanged.
	 */
	@Override public Object visitCallArg(final CallArgContext context) { return visitChildren(context); }
	@Override public Object visitSubQuery(final SubQueryContext context) { return visitChildren(context); }
	@Override public Object visitUnion(final UnionContext context) { return visitChildren(context); }
	@Override public Object visitIntersect(final IntersectContext context) { return visitChildren(context); }
	@Override public Object visitExcept(final ExceptContext context) { return visitChildren(context); }
	@Override public Object visitWithClause(final WithClauseContext context) { return visitChildren(context); }
	@Override public Object visitCommonTable(final CommonTableContext context) { return visitChildren(context); }
	/**
	 * SubExprContext has the same single NestedExprContext shape as CallArgContext, so both reach
	 * visitNestedExpr the same way.
	 */
	@Override public Object visitSubExpr(final SubExprContext context) { return visitChildren(context); }
	@Override public Object visitBody(final BodyContext context) { return visitChildren(context); }
	@Override public Object visitElement(final ElementContext context) { return visitChildren(context); }
	@Override public Object visitElementList(final ElementListContext context) { return visitChildren(context); }
	@Override public Object visitMap(final MapContext context) { return visitChildren(context); }
	@Override public Object visitMapEntry(final MapEntryContext context) { return visitChildren(context); }
	/**
	 * Reached from both CallArgContext and SubExprContext, so an override here changes the result
	 * in both places. To tell them apart, check context.getParent().
	 */
	@Override public Object visitNestedExpr(final NestedExprContext context) { return visitChildren(context); }
	@Override public Object visitTuple(final TupleContext context) { return visitChildren(context); }
	@Override public Object visitTupleItem(final TupleItemContext context) { return visitChildren(context); }
	/**
	 * ListContext and ListItemContext contain each other, so every nesting level adds one
	 * visitList and one visitListItem frame to the call stack.
	 */
	@Override public Object visitList(final ListContext context) { return visitChildren(context); }
	@Override public Object visitConnectionItem(final ConnectionItem context) { return visitChildren(context); }
	@Override public Object visitKey(final KeyContext context) { return visitChildren(context); }
	/**
	 * Visits the KeyContext head and then, if present, the ListContext tail, returning whichever
	 * comes last among the children.
	 */
	@Override public Object visitListItem(final ListItemContext context) { return visitChildren(context); }
	@Override public Object visitTrailer(final TrailerContext context) { return visitChildren(context); }
	/**
	 * Neither this class nor its library base declares fields, so one instance can be reused
	 * across trees. A subclass that adds state must reset it between walks.
	 */
	@Override public Object visitEnd(final EndContext context) { return visitChildren(context); }
}
