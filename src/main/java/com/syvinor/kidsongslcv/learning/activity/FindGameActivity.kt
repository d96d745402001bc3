/*
 * Sets up the find game when the screen is created and closes at once if no activity object was
 * passed. It watches the object's pack files and sizes the header and back button. It then places
 * a FindLetterFragment in the container and keeps a reference to it so that result-screen choices
 * can reach the game. Watching stops when the screen is destroyed.
 */
package com.syvinor.kidsongslcv.learning.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import app.core.LayoutParamsHelper
import app.core.NavigationManager

import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.games.activity.BaseGameActivity
import com.syvinor.kidsongslcv.learning.fragment.FindLetterFragment
import com.syvinor.kidsongslcv.learning.model.LActFindGameObj
import com.syvinor.kidsongslcv.learning.viewmodel.PackWatcherViewModel

import state.AppState

/**
 * Hosts the find-the-letter game (FindLetterFragment) for one find-game activity. The result
 * screen's choice (request 904: 2001 retry, 2002 next, 2003 exit) goes to the game; back returns
 * RESULT_OK with the position the screen was opened with.
 */
class FindGameActivity : BaseGameActivity() {

    /**
     * This stays null until onCreate adds the fragment, so a result arriving before then falls
     * through the safe calls and does nothing.
     */
    private var mFindLetterFragment: FindLetterFragment? = null
    private var mPackWatchVM: PackWatcherViewModel? = null
    private var position = 0

    /**
     * The pack files are gone, so observing stops and the screen hands off to NavigationManager's
     * delete result.
     */
    private val onFileDeletedObserver = Observer<String?> {
        mPackWatchVM?.mFileData?.removeObservers(this)
        NavigationManager.getInstance().setPackDeleteResult(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_game)

        // A missing extra gives null here, and the screen finishes before any watcher or fragment
        // exists.
        val obj = intent.getSerializableExtra("learn_activity_obj") as LActFindGameObj?
        if (obj == null) {
            finish()
            return
        }
        // If the extra is absent this is 0, and onBackPressed hands it back unchanged.
        position = intent.getIntExtra("position", 0)

        mPackWatchVM = ViewModelProvider(this)[PackWatcherViewModel::class.java]
        // The observer is bound to this activity's lifecycle, so it only fires while the screen is
        // active.
        mPackWatchVM?.watch(obj)?.observe(this, onFileDeletedObserver)

        // This header height, 1.12 times the icon size, is the same one the matching board
        // subtracts from the screen height.
        LayoutParamsHelper.setRelativeLayoutParams(
            findViewById<RelativeLayout>(R.id.id_game_header),
            0, (LayoutParamsHelper.iconSize() * 1.12).toInt()
        )
        LayoutParamsHelper.backBtnGameParams(findViewById<ImageView>(R.id.id_backbutton))
        findViewById<ImageView>(R.id.id_backbutton).setOnClickListener { onBackPressed() }

        val fragment = FindLetterFragment.newInstance(obj)
        mFindLetterFragment = fragment
        // Using replace rather than add leaves only this one fragment in the container.
        supportFragmentManager.beginTransaction().replace(R.id.id_container, fragment).commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or any unlisted result code, is left to super.
        if (requestCode == 904) {
            when (resultCode) {
                2001 -> mFindLetterFragment?.OnRetryButtonClick()
                2002 -> mFindLetterFragment?.OnNextButtonClick()
                2003 -> mFindLetterFragment?.OnExitClicked()
            }
        }
    }

    override fun onBackPressed() {
        // Back is swallowed while the internet dialog is up.
        if (AppState.mInternetDialogIsShown) {
            return
        }
        val i = Intent()
        i.putExtra("position", position)
        setResult(RESULT_OK, i)
        finish()
    }

    override fun onDestroy() {
        // The observers are removed and the watcher is stopped before super runs.
        mPackWatchVM?.mFileData?.removeObservers(this)
        mPackWatchVM?.stop()
        super.onDestroy()
    }
}
