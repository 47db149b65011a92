/*
 * Visit reply holding a nullable active-day count, so callers must handle null.
 */
package top.zenridor.app.data.quiz

data class VisitResponse(val activeDays: Int?)
