/*
 * Shows magazine articles as rows with an HTML-decoded title, a formatted date and an image loaded
 * by Glide with the app logo as placeholder; tapping a row opens MagazineArticleDisplayActivity
 * with the article's fields as extras. The list lives in a static field shared by all instances,
 * so building a new adapter replaces the data any older one reads. Only the first ten characters
 * of each date, expected as yyyy-MM-dd, are used and rewritten as full month name, day and
 * four-digit year.
 */
package com.renlenia.dscmanagement.capitaproduct;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renlenia.dscmanagement.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FashionDisplayAdapter extends RecyclerView.Adapter<FashionDisplayAdapter.ArticleViewHolder> {

    Context context;

    LayoutInflater inflater;
    /**
     * Scratch value holding the decoded date of the item being bound; it is overwritten on every
     * bind.
     */
    private String date;


    public FashionDisplayAdapter(Context ctx, ArrayList<JsonDisplay> dataItems){
        context = ctx;
        // Writes the static list, so every existing instance of this adapter now reads dataItems.
        data=dataItems;
        inflater = LayoutInflater.from(ctx);

    }

    public class ArticleViewHolder extends RecyclerView.ViewHolder{

        private final TextView articletext,date;
        private final ImageView articaleimage;
        private final RelativeLayout mainlay;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            articletext=(TextView)itemView.findViewById(R.id.articletext);
            articaleimage=(ImageView)itemView.findViewById(R.id.articaleimage);
            mainlay=(RelativeLayout)itemView.findViewById(R.id.mainlay);
            date=(TextView)itemView.findViewById(R.id.date);


        }
    }

    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= inflater.inflate(R.layout.recyclerview_newsapapterhorizontal, parent,false);
        return new ArticleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ArticleViewHolder holder, int position) {

        // Html.fromHtml turns tags and entities in the title into styled text.
        Spanned title= Html.fromHtml(data.get(position).getTitle());

        // The date is HTML-decoded and turned back into plain text before slicing.
        date=String.valueOf(Html.fromHtml(data.get(position).getDate()));
        // The date must have at least ten characters, or substring throws; only the yyyy-MM-dd
        // prefix reaches dateformat and any time part is dropped.
        holder.date.setText(dateformat(date.substring(0,10)));
        holder.articletext.setText(title);
        Glide.with(context).load(data.get(position).getImgurl()).placeholder(R.drawable.applogo).into(holder.articaleimage);

        holder.mainlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The article fields are read at tap time from the position captured when the row
                // was bound.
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
     * Parses a dd/MM/yy string and returns it as yyyy-MM-dd; on a parse failure it prints the
     * stack trace and returns null. Two-digit years are placed by SimpleDateFormat within 80 years
     * before and 20 years after the current date.
     */
    public static String stringToDate(String dateStarted) {

        SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yy");
        Date date = null;
        try {
            date = fmt.parse(dateStarted);
            SimpleDateFormat fmtOut = new SimpleDateFormat("yyyy-MM-dd");
            return fmtOut.format(date);

        } catch (ParseException e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * Static, so it is shared by every instance and set by the most recent constructor call.
     */
    public static ArrayList<JsonDisplay> data;
    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Splits on "-" into year, month and day; fewer than three parts throw
     * ArrayIndexOutOfBoundsException and non-digits throw NumberFormatException. A month of "03"
     * parses to 3 and is stored as Calendar month 2. The calendar starts from the current time and
     * is lenient, so a day past the month's end rolls into the next month.
     */
    public String dateformat(String content){
        String check[]=content.split("-");
        int year=Integer.parseInt(check[0]);
        int month=Integer.parseInt(check[1]);
        int date=Integer.parseInt(check[2]);
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        // Calendar months are zero-based
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DATE, date);

        // "MMMM" gives the full month name in the device's default locale.
        SimpleDateFormat m = new SimpleDateFormat("MMMM dd yyyy");
        return m.format(cal.getTime());
    }
}
