/*
 * Base fragment for demo screens that holds an optional play callback and clears it in onDetach so
 * it no longer refers to its host; the click, network, refresh and zoom hooks have empty bodies.
 */
package com.syvinor.kidsongslcv.learning.fragment.demo;

import com.syvinor.kidsongslcv.fragment.BaseFragment;

public class DemoFragment extends BaseFragment {

  private DemoFragment.DemoPlayCallback callback;

  public DemoFragment.DemoPlayCallback getCallback() {
    return this.callback;
  }

  public void onClickedFromOutside() {
  }

  @Override
  public void onDetach() {
    super.onDetach();
    this.setCallback(null);
  }

  public void onNetworkChanged(boolean isNetWorkAvailable) {
  }

  public void refresh(Object obj) {
  }

  public void setCallback(DemoFragment.DemoPlayCallback demoPlayCallback) {
    this.callback = demoPlayCallback;
  }

  public void zoomIn() {
  }

  public interface DemoPlayCallback {
    void onDemoPlayBtnClicked(Object obj, boolean flag);
  }
}
