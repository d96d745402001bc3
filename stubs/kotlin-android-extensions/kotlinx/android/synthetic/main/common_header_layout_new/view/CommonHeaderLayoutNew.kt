// Stand-in for the Kotlin Android Extensions synthetic view properties (plugin removed from Kotlin):
// the views of layout common_header_layout_new that CommonHeader reads, found by id.
package kotlinx.android.synthetic.main.common_header_layout_new.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.syvinor.kidsongslcv.R

/**
 * A missing id throws here, since these getters are declared non-null; the plugin's synthetic
 * properties gave null instead.
 */
val View.id_ch_tittle_txt: TextView get() = findViewById(R.id.id_ch_tittle_txt)
val View.id_ch_back: ImageView get() = findViewById(R.id.id_ch_back)
val View.id_ch_logo: ImageView get() = findViewById(R.id.id_ch_logo)
val View.id_ch_left_start: View get() = findViewById(R.id.id_ch_left_start)
val View.id_ch_left_start_img: ImageView get() = findViewById(R.id.id_ch_left_start_img)
val View.id_ch_left_end: View get() = findViewById(R.id.id_ch_left_end)
val View.id_ch_left_end_img: ImageView get() = findViewById(R.id.id_ch_left_end_img)
val View.id_ch_right: View get() = findViewById(R.id.id_ch_right)
val View.id_ch_right_end: ImageView get() = findViewById(R.id.id_ch_right_end)
val View.id_ch_right_end_txt: TextView get() = findViewById(R.id.id_ch_right_end_txt)
val View.id_ch_right_start: View get() = findViewById(R.id.id_ch_right_start)
val View.id_ch_right_start_img: ImageView get() = findViewById(R.id.id_ch_right_start_img)
val View.id_ch_right_start_txt: TextView get() = findViewById(R.id.id_ch_right_start_txt)
