package top.zenridor.app.data.quiz

/**
 * Wraps one question that may be null, so callers must handle absence.
 */
data class NextResponse(val question: QuestionDto?)
