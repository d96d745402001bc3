package fenlatra

/**
 * The learning sections listed by category; toString gives the section title.
 */
enum class PackCategory(private val title: String) {
    Alphabets("Alphabets"),
    Numbers("Numbers"),
    ActionWords("Action Words"),
    Shapes("Shapes"),
    Draw("Draw");

    override fun toString(): String = title
}
