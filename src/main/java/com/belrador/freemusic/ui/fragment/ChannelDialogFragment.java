/*
 * Dialog that shows selected and unselected channels in one four-column grid, split by two header
 * rows, and lets the user drag items within and between the two sections. The flat list holds the
 * my-channels header, the selected channels, the recommended header and then the unselected
 * channels. The touch callback and the adapter are both given this fragment as listener; its
 * ItemMoveListener methods reorder the flat list, refresh the grid and forward the move to the
 * channel listener, with positions turned into indexes in the host's two lists. Tapping a channel
 * outside edit mode stores a page index in GlobalCache and closes the dialog, and closing calls
 * the dismiss listener.
 */
package com.belrador.freemusic.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.library.recyclerview.adapter.base.BaseRecyclerAdapter;
import com.library.recyclerview.adapter.base.BaseViewHolder;
import com.belrador.freemusic.base.GlobalCache;
import com.belrador.freemusic.callback.ItemMoveListener;
import com.belrador.freemusic.callback.ItemSwapListener;
import com.belrador.freemusic.callback.MusicTouchCallback;
import com.belrador.freemusic.model.Channel;
import com.belrador.freemusic.ui.adapter.ChannelGridAdapter;
import com.free.music.audio.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChannelDialogFragment extends DialogFragment implements ItemMoveListener {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private ItemTouchHelper touchHelper;
    private ChannelGridAdapter adapter;
    private final String TAG = "ChannelDialogFragment";
    private ItemSwapListener channelListener;
    /**
     * Flat grid data in section order; adapter positions index straight into it.
     */
    private List<Channel> channels = new ArrayList<>();

    /**
     * Forwarded from onDismiss after DialogFragment's own handling.
     */
    private DialogInterface.OnDismissListener dismissListener;

    public ChannelDialogFragment() {

    }

    public void setChannelListener(ItemSwapListener channelListener) {
        this.channelListener = channelListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppBaseTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            // getDialog is null when the fragment is not shown as a dialog, so the slide animation
            // is set only when one exists.
            window.setWindowAnimations(R.style.dialogSlideAnim);
        }

        return inflater.inflate(R.layout.activity_channel, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        setupChannelList();
    }

    /**
     * Passes both lists as Serializable arguments; the casts require list implementations that are
     * Serializable, such as ArrayList.
     */
    public static ChannelDialogFragment newInstance(List<Channel> dataSelected, List<Channel> dataUnselected) {
        ChannelDialogFragment fragment = new ChannelDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("dataSelected", (Serializable) dataSelected);
        bundle.putSerializable("dataUnselected", (Serializable) dataUnselected);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setItemTypes(List<Channel> channels, int type) {
        for (int i = 0; i < channels.size(); i++) {
            channels.get(i).setItemType(type);
        }
    }

    private void setupChannelList() {
        // Item types: 1 = "my channels" header, 2 = "recommended" header, 3 = selected, 4 = unselected
        String myTitle = getResources().getString(R.string.my_channels);
        // This header at position 0 is why selected positions are shifted by one in the callbacks
        // below.
        channels.add(new Channel(Channel.TYPE_MY, myTitle, myTitle, ""));
        Bundle bundle = getArguments();
        List<Channel> dataSelected = (List<Channel>) bundle.getSerializable("dataSelected");
        List<Channel> dataUnselected = (List<Channel>) bundle.getSerializable("dataUnselected");
        // Item types are set on the objects taken from the arguments before they join the flat
        // list.
        setItemTypes(dataSelected, Channel.TYPE_MY_CHANNEL);
        setItemTypes(dataUnselected, Channel.TYPE_OTHER_CHANNEL);

        channels.addAll(dataSelected);
        String recommendedTitle = getResources().getString(R.string.recommended_channels);
        channels.add(new Channel(Channel.TYPE_OTHER, recommendedTitle, recommendedTitle, ""));
        channels.addAll(dataUnselected);

        adapter = new ChannelGridAdapter(channels);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(adapter);

        // A channel item takes one of the four columns; any other type, such as the two headers,
        // spans the whole row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemType = adapter.getItemViewType(position);
                return itemType == Channel.TYPE_MY_CHANNEL || itemType == Channel.TYPE_OTHER_CHANNEL ? 1 : 4;
            }
        });

        ItemTouchHelper.Callback callback = new MusicTouchCallback(this);
        touchHelper = new ItemTouchHelper(callback);

        adapter.setChannelListener(this);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Channel channel = channels.get(position);
                Log.d(TAG, channel.Title);
                if (channel.isChannel() && !adapter.isEditMode()) {
                    // Subtracts one for the leading header, e.g. the first selected channel at
                    // position 1 becomes page 0; AudioFragment reads this value back when the
                    // dialog closes.
                    GlobalCache.setSelectedChannel(position - 1);
                    dismiss();
                }
            }
        });
        // Attached last, after the adapter and its listeners are in place.
        touchHelper.attachToRecyclerView(mRecyclerView);
    }

    @OnClick({R.id.ivClose})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivClose:
                dismiss();
                break;
        }
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // The host's listener runs after DialogFragment's own dismiss handling.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void startDrag(BaseViewHolder holder) {
        touchHelper.startDrag(holder);

    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (channelListener != null) {
            // The host is told before the local move; both positions drop the leading header, e.g.
            // adapter positions 2 to 4 become indexes 1 to 3.
            channelListener.onItemMove(fromPosition - 1, toPosition - 1);
        }

        moveChannel(fromPosition, toPosition);
    }

    /**
     * Removes and then inserts in the flat list, like the host's list move, then notifies a single
     * item move so the grid shows it as one move.
     */
    private void moveChannel(int fromPosition, int toPosition) {
        Channel channel = channels.get(fromPosition);
        channels.remove(fromPosition);
        channels.add(toPosition, channel);
        adapter.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemSwap(int fromPosition, int toPosition) {
        // The flat list is moved first, and the source is then mapped using countMyChannels() as
        // counted after the move: 6 - 1 - 3 = 2 with a count of 3; the target drops only the
        // leading header.
        moveChannel(fromPosition, toPosition);
        if (channelListener != null) {
            channelListener.onItemSwap(fromPosition - 1 - adapter.countMyChannels(), toPosition - 1);
        }
    }

    @Override
    public void onItemDismiss(int fromPosition, int toPosition) {
        moveChannel(fromPosition, toPosition);
        if (channelListener != null) {
            // The selected index drops only the first header; the unselected index drops both
            // headers and the selected count, e.g. toPosition 6 with a count of 3 gives 6 - 2 - 3
            // = 1.
            channelListener.onItemDismiss(fromPosition - 1, toPosition - 2 - adapter.countMyChannels());
        }
    }
}
