/*
 * Lists product reviews from a caller-supplied list of CommentEntity. getView reuses or inflates a
 * row and hands it to CommentViewHolder, which fills the reviewer name, star rating, text and
 * time. The same holder is public so other screens can bind a single review row and reach its
 * divider through getLine.
 */
package com.calsatro.mall.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsatro.mall.model.entity.CommentEntity;
import com.fenvovik.ysx.R;

import java.util.List;

/**
 * 商品评价列表；CommentViewHolder 也用于详情页里的评价行
 */
public class CommentAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference, so changes to this list show up after the caller notifies the adapter.
     */
    private final List<CommentEntity> comments;

    public CommentAdapter(Context context, List<CommentEntity> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public CommentEntity getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) view = LayoutInflater.from(context).inflate(R.layout.adapter_comment_item, parent, false);
        // A fresh holder is built on every call and none is stored in a tag. The holder only wraps
        // the view and looks children up on each bind.
        new CommentViewHolder(view).bind(comments.get(position));
        return view;
    }

    public static class CommentViewHolder {
        private final View view;

        public CommentViewHolder(View view) {
            this.view = view;
        }

        /**
         * The star text is a char array as long as the score, filled with '\0' and then turned
         * into stars. For example, score 3 gives "★★★", score 0 gives an empty string, and a
         * negative score throws NegativeArraySizeException.
         */
        public void bind(CommentEntity comment) {
            ((TextView) view.findViewById(R.id.tvCommentName)).setText(comment.getGeval_frommembername());
            ((TextView) view.findViewById(R.id.tvCommentScore)).setText(new String(new char[comment.getGeval_scores()]).replace('\0', '★'));
            ((TextView) view.findViewById(R.id.tvCommentContent)).setText(comment.getGeval_content());
            ((TextView) view.findViewById(R.id.tvCommentTime)).setText(comment.getGeval_addtime());
        }

        /**
         * Returns the divider view so that a caller can hide it, for example on the last review.
         */
        public View getLine() {
            return view.findViewById(R.id.vCommentLine);
        }
    }
}
