package com.syvinor.kidsongslcv.utility

import java.text.BreakIterator

class StringUtils {
    companion object {
        /**
         * True when the text is one written character; a letter made of several code points (a
         * consonant with its vowel sign, say) counts as one.
         */
        fun isSingleCharacter(text: String?): Boolean {
            if (text.isNullOrEmpty()) return false
            val iterator = BreakIterator.getCharacterInstance()
            iterator.setText(text)
            return iterator.next() == text.length
        }
    }
}
