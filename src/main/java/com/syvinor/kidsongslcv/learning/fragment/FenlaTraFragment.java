/*
 * Shows the pack sections in a vertical recycler and forwards item clicks to the hosting activity,
 * which onAttach requires to implement ItemClickListener. onActivityCreated calls init, which gets
 * the view model and observes loadActivities with the view lifecycle as owner. Each emission
 * refills mList, builds a new adapter, wires it into the recycler and hands it the items. When the
 * device is offline, the same emission preloads the first pack image, and a failed load shows an
 * offline snackbar. The fragment is retained, and the ScrollStateHolder made in onCreate saves its
 * state through onSaveInstanceState.
 */
package com.syvinor.kidsongslcv.learning.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.log.Logger;
import app.resources.ResourceIds;

import com.bumptech.glide.Glide;
import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.fragment.BaseFragment;
import com.syvinor.kidsongslcv.learning.adapter.FenlaTraAdapter2;
import com.syvinor.kidsongslcv.learning.adapter.ScrollStateHolder;
import com.syvinor.kidsongslcv.learning.model.FenlaTraObj;
import com.syvinor.kidsongslcv.learning.util.PackUtil;
import com.syvinor.kidsongslcv.learning.viewmodel.FenlaTraViewModel;
import com.syvinor.kidsongslcv.utility.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import listener.ItemClickListener;

import fenlatra.TitleAndList;

public final class FenlaTraFragment extends BaseFragment implements ItemClickListener<FenlaTraObj> {

    public static final Companion Companion = new Companion();
    /**
     * The only copy of the section list the fragment owns; it is cleared and refilled on every
     * emission and passed to the adapter.
     */
    private final ArrayList<TitleAndList> mList = new ArrayList();
    private FenlaTraAdapter2 mAdapter;
    private ItemClickListener<FenlaTraObj> callback;
    private FenlaTraViewModel mPackVM;
    private ScrollStateHolder scrollStateHolder;
    /**
     * Built in the constructor because the lambda needs the fragment's fields and the fragment
     * itself.
     */
    private final Observer<List<TitleAndList>> mActsObserver;


    @SuppressLint("NotifyDataSetChanged")
    public FenlaTraFragment() {
        // A null emission leaves mList empty, and the adapter is still rebuilt with no items.
        mActsObserver = list -> {
            mList.clear();
            if (list != null) {
                mList.addAll(list);
            }
            // This uses the scrollStateHolder from onCreate, which already exists because
            // observation starts only in onActivityCreated.
            mAdapter = new FenlaTraAdapter2(scrollStateHolder, FenlaTraFragment.this);
            Context context = getContext();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            // getView() is not null-checked; the observer is bound to the view lifecycle owner, so
            // LiveData calls it only while that view is active.
            RecyclerView mRecyclerView = getView().findViewById(ResourceIds.recycler);
            if (mRecyclerView != null) {
                mRecyclerView.setLayoutManager(linearLayoutManager);
            }
            mRecyclerView = getView().findViewById(ResourceIds.recycler);
            if (mRecyclerView != null) {
                mRecyclerView.setHasFixedSize(true);
            }
            mRecyclerView = getView().findViewById(ResourceIds.recycler);
            if (mRecyclerView != null) {
                mRecyclerView.setAdapter(mAdapter);
            }
            if (mAdapter != null) {
                mAdapter.setItems(mList);
            }
            // Observers this fragment registered on packwriteDatas are removed and the view model
            // reference is dropped, so onDestroy later skips that cleanup.
            if (mPackVM != null) {
                LiveData packwriteDatas = mPackVM.getPackwriteDatas();
                if (packwriteDatas != null) {
                    packwriteDatas.removeObservers(this);
                }
            }
            mPackVM = null;
            // The single-element array is a flag shared with the image listener, created per
            // emission. Offline, the image lookup runs only when a first section holds at least
            // one pack.
            boolean[] displayed = new boolean[1];
            // when offline, try loading the first pack image; a failure shows the offline message
            if (!NetworkUtil.getInstance().checkInternetConnection(getContext())
                    && !mList.isEmpty() && !mList.get(0).getList().isEmpty())
                Glide.with(this)
                        .load(PackUtil.Companion.getPackUrl((FenlaTraObj) mList.get(0).getList().get(0)))
                        .listener(new PackImageLoadListener(displayed, this)).preload();
        };
    }

    /**
     * Creates the pack view model scoped to this fragment, loads the activities
     * and observes the returned live data with the fragment's view as lifecycle owner.
     */
    private void init() {
        // The view model is scoped to this fragment, so a retained instance keeps getting the same
        // one.
        mPackVM = ViewModelProviders.of(this).get(FenlaTraViewModel.class);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (mPackVM != null) {
                LiveData data = mPackVM.loadActivities();
                if (data != null) {
                    // getViewLifecycleOwner needs a created view, which holds here because init
                    // runs from onActivityCreated, after onCreateView.
                    data.observe(getViewLifecycleOwner(), mActsObserver);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Loading starts here, after the view exists.
        init();
    }

    /**
     * Method to check and prepare the implemented interface.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails at attach time with this
            // exception rather than later on a click.
            this.callback = (ItemClickListener) context;
            Logger.verbose("onAttach", "callback:: " + this.callback);
        } catch (ClassCastException e) {
            throw new ClassCastException("Should implement \"OnItemClickedListener\"");
        }
    }

    /**
     * Creates and assigns scrollStateHolder with the saved instance state.
     * Set the fragment to be retained.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its fields across configuration changes, including
        // scrollStateHolder.
        setRetainInstance(true);
        // The holder is built from the saved bundle, which onSaveInstanceState fills through the
        // same holder.
        scrollStateHolder = new ScrollStateHolder(savedInstanceState);
    }

    /**
     * Creates a view instance from fragment xml file.
     *
     * @return view returns the inflate.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.view_intercept_recycler, container, false);
        return inflate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callback = null;
        // Clearing the list and adapter after destruction makes refreshAdapter a no-op.
        mList.clear();
        mAdapter = null;
        // The recycler lookup and adapter detach are skipped when no view is present.
        View root = getView();
        RecyclerView mRecyclerView = null;
        if (root != null) {
            mRecyclerView = root.findViewById(ResourceIds.recycler);
        }
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
        }
        if (mPackVM != null) {
            if (mPackVM != null) {
                LiveData packwriteDatas = mPackVM.getPackwriteDatas();
                if (packwriteDatas != null) {
                    packwriteDatas.removeObservers(this);
                }
            }
            mPackVM = null;
        }
    }

    @Override
    public void onItemClick(int section, int position, FenlaTraObj t) {
        // Clicks are dropped once onDestroy has cleared the callback.
        ItemClickListener<FenlaTraObj> itemClickListener = callback;
        if (itemClickListener != null) {
            itemClickListener.onItemClick(section, position, t);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        scrollStateHolder.onSaveInstanceState(outState);
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void refreshAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each call returns a new fragment, not a shared one.
     */
    public static FenlaTraFragment getInstance() {
        return Companion.getInstance();
    }

    public static final class Companion {
        private Companion() {
        }

        /*
         * this will return a new instance of this fragment
         * */
        public final FenlaTraFragment getInstance() {
            return new FenlaTraFragment();
        }
    }
}
