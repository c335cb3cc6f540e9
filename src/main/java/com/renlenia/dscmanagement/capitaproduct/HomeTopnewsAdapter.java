/*
 * Binds JsonDisplay items to rows with an HTML-decoded title and a Glide-loaded image that shows
 * the app logo until the load finishes. Unlike FashionDisplayAdapter, the list here is an instance
 * field, so separate adapters keep separate lists. The list size at construction and each bound
 * position are logged at error level under the tag "loop_pos".
 */
package com.renlenia.dscmanagement.capitaproduct;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renlenia.dscmanagement.R;

import java.util.ArrayList;

/**
 * Shows top news with title and image. Only a tap on the image opens the article in
 * MagazineArticleDisplayActivity.
 */
public class HomeTopnewsAdapter extends RecyclerView.Adapter<HomeTopnewsAdapter.ArticleViewHolder> {

    /**
     * Used for Glide loads and for starting the article activity, so it must be able to start
     * activities.
     */
    Context context;

    LayoutInflater inflater;


    /**
     * Each instance keeps the list it is given. A null list throws at the size log.
     */
    public HomeTopnewsAdapter(Context ctx, ArrayList<JsonDisplay> dataHomeItems){

        Log.e("loop_pos",""+dataHomeItems.size());
        context = ctx;
        data=dataHomeItems;
        inflater = LayoutInflater.from(ctx);

    }

    public class ArticleViewHolder extends RecyclerView.ViewHolder{

        private final TextView articletext;
        private final ImageView articaleimage;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            articletext=(TextView)itemView.findViewById(R.id.articletext);
            articaleimage=(ImageView)itemView.findViewById(R.id.articaleimage);

        }
    }

    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches rows itself.
        View view= inflater.inflate(R.layout.recyclerview_hometopnewsadapter, parent,false);
        return new ArticleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ArticleViewHolder holder, final int position) {
        Log.e("loop_pos",""+position);
        // Html.fromHtml turns tags and entities in the title into styled text.
        Spanned title= Html.fromHtml(data.get(position).getTitle());

        holder.articletext.setText(title);
        // Glide ties the load to the context's lifecycle, so when the context is an Activity,
        // pending loads stop once it is destroyed.
        Glide.with(context).load(data.get(position).getImgurl()).placeholder(R.drawable.applogo).into(holder.articaleimage);

        holder.articaleimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The extras use the same keys as FashionDisplayAdapter, so the display activity
                // reads articles from both adapters the same way.
                Intent newsdis=new Intent(context,MagazineArticleDisplayActivity.class);
                newsdis.putExtra("title",data.get(position).getTitle());
                newsdis.putExtra("author",data.get(position).getAuthorname());
                newsdis.putExtra("date",data.get(position).getDate());
                newsdis.putExtra("content",data.get(position).getContent());
                newsdis.putExtra("url",data.get(position).getImgurl());
                newsdis.putExtra("shareurl",data.get(position).getShareurl());
                context.startActivity(newsdis);
            }
        });


    }

    /**
     * Set only in the constructor; getItemCount and binding read it directly, with no copy.
     */
    ArrayList<JsonDisplay> data;
    @Override
    public int getItemCount() {
        return data.size();
    }
}
