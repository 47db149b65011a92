/*
 * Request body holding a single non-null region string, and nothing here checks its content.
 */
package top.zenridor.app.data.quiz

data class RegionRequest(val region: String)
