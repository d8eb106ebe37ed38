/*
 * Drives a two-section channel grid where each Channel's item type picks both its layout and its
 * section: the user's channels and the other channels, each under a title row. Edit mode, switched
 * by the first title's button or by a long press, shows delete icons on the user's channels. A
 * delete moves the item into the other section, and a tap on an other channel moves it into the
 * user's. Each move changes the item's type and reports the new position to the ItemMoveListener.
 * When the destination is on screen, a bitmap copy of the item also slides there. The RecyclerView
 * captured when holders are created is needed by all of these steps.
 */
package com.belrador.freemusic.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.library.recyclerview.adapter.base.BaseMultiTypeAdapter;
import com.library.recyclerview.adapter.base.BaseViewHolder;
import com.belrador.freemusic.callback.ItemMoveListener;
import com.belrador.freemusic.model.Channel;
import com.belrador.freemusic.util.ToastUtils;
import com.free.music.audio.R;

import java.util.List;

public class ChannelGridAdapter extends BaseMultiTypeAdapter<Channel> {

    /**
     * Shared by every row; it decides whether delete icons show, whether a touch can start a drag
     * and whether a delete click acts.
     */
    private boolean editMode = false;
    private ItemMoveListener channelListener;
    /**
     * Time of the last ACTION_DOWN on a user channel label, or 0 after up or cancel; one value
     * serves all rows.
     */
    private long lastTouchTime;
    /**
     * Taken from the parent in createItemViewHolder; null until the first holder exists, and every
     * move and edit switch relies on it.
     */
    private RecyclerView recyclerView;
    /**
     * Holder of the user's title row, kept so that a long press on a channel can change that row's
     * button to done.
     */
    private BaseViewHolder currentHolder;

    /**
     * Both title types share one layout and both channel types share another, so only the item
     * type decides how a row is bound.
     */
    public ChannelGridAdapter(List<Channel> data) {
        super(data);
        addItemType(Channel.TYPE_MY, R.layout.item_channel_title);
        addItemType(Channel.TYPE_MY_CHANNEL, R.layout.item_channel);
        addItemType(Channel.TYPE_OTHER, R.layout.item_channel_title);
        addItemType(Channel.TYPE_OTHER_CHANNEL, R.layout.item_channel);
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The parent passed here is the grid itself, cached for looking up views by position and
        // for edit mode updates.
        recyclerView = (RecyclerView) parent;
        return super.createItemViewHolder(parent, viewType);
    }

    public void setChannelListener(ItemMoveListener channelListener) {
        this.channelListener = channelListener;
    }

    @Override
    protected void bindItem(final BaseViewHolder holder, final Channel item) {
        final Context context = holder.itemView.getContext();

        switch (holder.getItemViewType()) {
            case Channel.TYPE_MY:
                bindMyChannelTitle(context, holder, item);
                break;
            case Channel.TYPE_OTHER:
                bindOtherChannelTitle(context, holder, item);
                break;
            case Channel.TYPE_MY_CHANNEL:
                bindMyChannelItem(context, holder, item);
                break;
            case Channel.TYPE_OTHER_CHANNEL:
                bindOtherChannelItem(holder, item);
                break;
            default:
                break;
        }

    }

    private void bindMyChannelTitle(final Context context, final BaseViewHolder holder, Channel item) {
        currentHolder =holder;
        holder.setText(R.id.tvTitle, item.TitleEdit)
                .setText(R.id.tvDescription, context.getString(R.string.my_channel_title_description))
                .setOnClickListener(R.id.tvEdit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // One button toggles both ways: the first press enters edit mode and shows
                        // done, the next leaves it and shows edit.
                        if (!editMode) {
                            setEditMode(true);
                            holder.setText(R.id.tvEdit, context.getString(R.string.done));
                        } else {
                            setEditMode(false);
                            holder.setText(R.id.tvEdit, context.getString(R.string.edit));
                        }
                    }
                });
    }

    private void bindOtherChannelTitle(Context context, final BaseViewHolder holder, Channel item) {
        holder.setText(R.id.tvTitle, item.TitleEdit)
                .setText(R.id.tvDescription, context.getString(R.string.channel_title_description))
                .setVisible(R.id.tvEdit, false);
        View root = holder.itemView;
        // Four times the bottom padding, which no bind changes, so a rebind keeps the same gap.
        root.setPadding(root.getPaddingLeft(), root.getPaddingBottom() * 4,
                root.getPaddingRight(), root.getPaddingBottom());
    }

    private void bindMyChannelItem(final Context context, final BaseViewHolder holder, final Channel item) {

        holder.setVisible(R.id.ivDelete, editMode);
        // A long press enters edit mode if needed, relabels the title button through
        // currentHolder, then starts a drag; returning true consumes the press.
        holder.setOnLongClickListener(R.id.rlItemView, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!editMode) {
                    setEditMode(true);
                    currentHolder.setText(R.id.tvEdit, context.getString(R.string.done));
                }
                if (channelListener != null) {
                    channelListener.startDrag(holder);
                }
                return true;
            }
        });

        holder.setOnTouchListener(R.id.tvChannel, new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only in edit mode does a move more than 100 ms after the down start a drag. With
                // a down at 0 ms, a move at 50 ms does nothing, while moves at 150 ms and later
                // each call startDrag.
                if (editMode) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            lastTouchTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            lastTouchTime = 0L;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            long time = System.currentTimeMillis();
                            if (time - lastTouchTime > 100) {
                                if (channelListener != null) {
                                    channelListener.startDrag(holder);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Returning false leaves the event to the view's other listeners.
                return false;
            }
        });
        // setEditMode shows an icon only when its tag is true, so this marks the icon as one that
        // may appear.
        holder.getView(R.id.ivDelete).setTag(true);
        holder.setText(R.id.tvChannel, item.TitleEdit).setOnClickListener(R.id.ivDelete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editMode) {
                    // The user's last remaining channel cannot be removed, so a toast is shown
                    // instead.
                    if (isMyChannelOnlyOne()) {
                        ToastUtils.showCenteredToast(context.getString(R.string.close_channel_tip));
                    } else {
                        // 要添加的位置
                        int index = findFirstOtherIndex();
                        // 要移除的holder
                        int itemPosition = getItemPosition(holder);
                        // 要添加的view
                        View targetView = recyclerView.getLayoutManager().findViewByPosition(index);
                        View sourceView = recyclerView.getLayoutManager().findViewByPosition(itemPosition);
                        // The slide runs only when an other channel exists and its view is
                        // attached; otherwise the item moves without animation.
                        if (recyclerView.indexOfChild(targetView) >= 0 && index != -1) {
                            int spanCount = ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
                            // 待添加目标的新Left和新Top
                            int newLeft = targetView.getLeft();
                            int newTop = targetView.getTop();
                            // The count is taken before the move. When the last user row holds a
                            // single item, removing one shortens that section by a row, so the
                            // other section rises by one item height. With 4 columns and 5 user
                            // channels, 5 % 4 == 1 and the destination is taken one row higher.
                            if (countMyChannels() % spanCount == 1) {
                                newTop -= targetView.getHeight();
                            }
                            // 修改当前item的itemType
                            item.setItemType(Channel.TYPE_OTHER_CHANNEL);
                            if (channelListener != null) {
                                // Taking the item out of an earlier position shifts the first
                                // other channel to index - 1, so moving there puts the item just
                                // before it.
                                channelListener.onItemDismiss(itemPosition, (index - 1));
                            }
                            animateItemTo(sourceView, newLeft, newTop);
                        } else {
                            // 修改当前item的itemType
                            item.setItemType(Channel.TYPE_OTHER_CHANNEL);
                            // With no other channels, the item goes to the end of data.
                            int to = index == -1 ? data.size() : index;
                            if (channelListener != null) {
                                channelListener.onItemDismiss(itemPosition, (to - 1));
                            }
                        }
                    }
                }
            }
        });
        // The background is set on each bind so a recycled row takes this section's style.
        holder.getView(R.id.tvChannel).setBackgroundResource(R.drawable.bg_my_channel_shape);
    }

    private void bindOtherChannelItem(final BaseViewHolder holder, final Channel item) {
        holder.setText(R.id.tvChannel, item.TitleEdit);
        holder.setVisible(R.id.ivDelete, false);
        holder.setOnClickListener(R.id.tvChannel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 要添加的位置
                int index = findLastMyChannelIndex();
                // The slot right after the user's last channel, where a tapped other channel ends
                // up.
                int lastIndex = index + 1;
                // 要移除的holder
                int itemPosition = getItemPosition(holder);
                // 要添加的view
                View targetView = recyclerView.getLayoutManager().findViewByPosition(index);
                View sourceView = recyclerView.getLayoutManager().findViewByPosition(itemPosition);
                // The slide runs only when the user's last channel has an attached view; with no
                // user channels, index is -1 and the item moves without animation.
                if (recyclerView.indexOfChild(targetView) >= 0 && index != -1) {
                    int spanCount = ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
                    // 待添加目标的新Left和新Top
                    int newLeft = targetView.getLeft() + targetView.getWidth();
                    int newTop = targetView.getTop();
                    // A full last row sends the item to the start of a new row, using the left
                    // edge of the view three positions back and the top just below it. With 4
                    // columns, the title at 0 and 8 user channels, 8 % 4 == 0 and position 5
                    // starts the second row, so the new row begins under it.
                    if (countMyChannels() % spanCount == 0) {
                        targetView = recyclerView.getLayoutManager()
                                .findViewByPosition(findLastMyChannelIndex() - 3);
                        newLeft = targetView.getLeft();
                        newTop = targetView.getTop() + targetView.getHeight();
                    }
                    // 修改当前item的itemType
                    item.setItemType(Channel.TYPE_MY_CHANNEL);
                    if (channelListener != null) {
                        channelListener.onItemSwap(itemPosition, lastIndex);
                    }
                    animateItemTo(sourceView, newLeft, newTop);
                } else {
                    // 修改当前item的itemType
                    item.setItemType(Channel.TYPE_MY_CHANNEL);
                    // With no user channels the item goes to position 1, right after the item at
                    // 0.
                    int to = index == -1 ? 1 : lastIndex;
                    if (channelListener != null) {
                        channelListener.onItemSwap(itemPosition, to);
                    }
                }
            }
        });
        holder.getView(R.id.tvChannel).setBackgroundResource(R.drawable.bg_channel_shape);
    }

    /**
     * Counts user channel items across the whole list; the move code pairs it with the span count
     * to tell a full last row or a one-item last row.
     */
    public int countMyChannels() {
        int count = 0;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getItemType() == Channel.TYPE_MY_CHANNEL) {
                count++;
            }
        }
        return count;
    }

    /**
     * Hides the real view and slides a bitmap copy from its spot to (left, top) in grid
     * coordinates. When the slide ends, the copy is removed and the view is shown again.
     */
    private void animateItemTo(final View view, final int left, final int top) {
        final ViewGroup parent = (ViewGroup) recyclerView.getParent();
        final ImageView dragImage = createDragImage(parent, view);
        // The offsets are the destination minus the view's current left and top, both measured in
        // the grid.
        TranslateAnimation anim = createTranslateAnimation(left - view.getLeft(), top - view.getTop());
        view.setVisibility(View.INVISIBLE);
        dragImage.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                parent.removeView(dragImage);
                if (view.getVisibility() == View.INVISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Snapshots the view into a new ImageView added to the grid's parent with FrameLayout params.
     * The left margin is the view's screen x and the top margin is its screen y minus the grid's
     * screen y.
     */
    private ImageView createDragImage(ViewGroup parent, View itemView) {
        // Dropping the old cache first makes the snapshot match the view as it looks now.
        itemView.destroyDrawingCache();
        itemView.setDrawingCacheEnabled(true);
        ImageView itemImage = new ImageView(itemView.getContext());
        // The bitmap is copied so it outlives the cache, which is disabled right after.
        Bitmap dragBitmap = Bitmap.createBitmap(itemView.getDrawingCache());
        itemImage.setImageBitmap(dragBitmap);
        itemView.setDrawingCacheEnabled(false);
        int[] location = new int[2];
        itemView.getLocationOnScreen(location);
        int[] recyclerLocation = new int[2];
        recyclerView.getLocationOnScreen(recyclerLocation);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dragBitmap.getWidth(), dragBitmap.getHeight());
        params.setMargins(location[0], location[1] - recyclerLocation[1], 0, 0);
        parent.addView(itemImage, params);
        return itemImage;
    }

    /**
     * Starts at the image's own position and ends at the given absolute offsets after 360 ms;
     * fill-after holds the image at the end until it is removed.
     */
    private TranslateAnimation createTranslateAnimation(float toXDelta, float toYDelta) {
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE, toXDelta,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE, toYDelta);
        anim.setDuration(360);
        anim.setFillAfter(true);
        return anim;
    }

    /**
     * Position of the first other channel, or -1 when there is none.
     */
    private int findFirstOtherIndex() {
        for (int i = 0; i < data.size(); i++) {
            if (Channel.TYPE_OTHER_CHANNEL == data.get(i).getItemType()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Scans from the end; -1 when the user has no channel left.
     */
    private int findLastMyChannelIndex() {
        for (int i = data.size() - 1; i > -1; i--) {
            if (Channel.TYPE_MY_CHANNEL == data.get(i).getItemType()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Updates only the rows that are attached now; rows bound later take the flag in
     * bindMyChannelItem. An icon shows only with edit mode on and its tag true, and otherwise
     * becomes INVISIBLE, keeping its space.
     */
    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageView deleteImg = recyclerView.getChildAt(i).findViewById(R.id.ivDelete);
            if (deleteImg != null) {
                boolean deletable = deleteImg.getTag() != null && (Boolean) deleteImg.getTag();
                deleteImg.setVisibility((deletable && editMode) ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * True when the user's last channel sits at position 1, which, with the title at 0, leaves
     * exactly one.
     */
    private boolean isMyChannelOnlyOne() {
        return findLastMyChannelIndex() == 1;
    }
}
