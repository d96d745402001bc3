// Stand-in for the Kotlin Android Extensions synthetic view properties (plugin removed from Kotlin):
// the views of layout common_header_blur that CommonHeaderBlur reads, found by id.
package kotlinx.android.synthetic.main.common_header_blur.view

import android.view.View
import android.widget.ImageView
import com.syvinor.kidsongslcv.R

val View.id_left_background: View get() = findViewById(R.id.id_left_background)
val View.id_right_background: View get() = findViewById(R.id.id_right_background)
val View.id_ch_back: ImageView get() = findViewById(R.id.id_ch_back)
val View.id_ch_logo: ImageView get() = findViewById(R.id.id_ch_logo)
val View.id_ch_right: View get() = findViewById(R.id.id_ch_right)
val View.id_ch_right_end: ImageView get() = findViewById(R.id.id_ch_right_end)
val View.id_ch_right_start: View get() = findViewById(R.id.id_ch_right_start)
val View.id_ch_right_start_img: ImageView get() = findViewById(R.id.id_ch_right_start_img)
