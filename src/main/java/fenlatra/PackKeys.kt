package fenlatra

/**
 * Section titles of the learning list, in display order.
 */
object PackKeys {
    val packKeys: List<String> = listOf("Alphabets", "Numbers", "Write", "Words", "Action Words", "Shapes", "Draw")
}
