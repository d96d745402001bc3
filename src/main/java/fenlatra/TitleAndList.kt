/*
 * Holds a title together with its list of FenlaTraObj items.
 */
package fenlatra

import com.syvinor.kidsongslcv.learning.model.FenlaTraObj

data class TitleAndList(val title: String, val list: List<FenlaTraObj>)
