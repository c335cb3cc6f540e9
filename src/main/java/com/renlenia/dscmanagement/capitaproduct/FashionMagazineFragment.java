/*
 * Fetches a category's posts from a magazine API with one Volley GET when its view is created,
 * parses them into JsonDisplay items and shows them through FashionDisplayAdapter. A
 * non-cancelable progress dialog held in a static field is shown during the load and dismissed on
 * each outcome. It also changes MainActivity's shared toolbar: sets the title, hides settings and
 * makes the title open the magazine's site in a browser. Pull-to-refresh replaces this fragment in
 * R.id.framelay with a new instance, which repeats the whole load.
 */
package com.renlenia.dscmanagement.capitaproduct;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renlenia.dscmanagement.R;
import com.renlenia.dscmanagement.activity.MainActivity;
import com.renlenia.dscmanagement.utils.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FashionMagazineFragment extends Fragment {

    RecyclerView fashionrec;
      /**
       * The system property "magazine.url" overrides the feed address; without it the default
       * category feed is used.
       */
      private String url = System.getProperty("magazine.url", "https://magazine.example/api/core/get_category_posts/?id=168");

    ArrayList<JsonDisplay> posts;

     SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Static, so a new instance of this fragment replaces the dialog reference held by an older
     * one.
     */
    public static ProgressDialog dialog;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frament_homefashion, container, false);
        // Relies on MainActivity's static toolbar views having been set up by the hosting activity
        // before this view is created.
        MainActivity.toolbarTitle.setText("Fashion Magazine(magazine.example)");
        MainActivity.settings.setVisibility(View.GONE);
        MainActivity.toolbarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserintent=new Intent(Intent.ACTION_VIEW, Uri.parse("https://magazine.example"));
                startActivity(browserintent);

            }
        });

        fashionrec=(RecyclerView)view.findViewById(R.id.fashionrec);
        fashionrec.setLayoutManager(new LinearLayoutManager(getContext()));

        // Non-cancelable, so it blocks the screen until a listener or the parser dismisses it.
        dialog=new ProgressDialog(getActivity(),R.style.MyAlertDialogStyle);
        dialog.setTitle("Loading...");
        dialog.setMessage("Please wait.");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Refreshing swaps in a fresh fragment, whose own dialog shows the new load;
                // clearing the spinner here stops the old layout's indicator.
                setFragment(new FashionMagazineFragment());
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // A reply after the user has left this section has nothing to show.
                        if (getActivity() == null) {
                            // The dialog is still up from this load and must be closed even though
                            // nothing will be shown.
                            dialog.dismiss();
                            return;
                        }

                        try {
                            // A reply without a "posts" array throws here and lands in the catch
                            // below.
                            JSONArray articles = response.getJSONArray("posts");

                            // Parsing also binds the adapter, so the returned list is only kept in
                            // posts.
                            posts=parseJsonDatafashion(articles);
                        }catch (Exception e){

                            // Catches any exception from reading the array or from parsing and
                            // binding, so one bad reply only ends in a toast.
                            dialog.dismiss();
                            Toast.makeText(getActivity(), "Some Error Occured", Toast.LENGTH_SHORT).show();
                        }

                    }
                },  new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The dialog is closed before the attachment check so it never stays up
                        // after a failed request.
                        dialog.dismiss();
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), "Some Error Occured", Toast.LENGTH_SHORT).show();
                    }
                });


        // Volley runs the request off the main thread and delivers both listeners on the main
        // thread, where the UI updates happen.
        VolleySingleton.getRequestQueue(getContext()).add(jsonObjectRequest);

        return view;

    }

    /**
     * Each element must carry id, title, slug, content, excerpt, date, url and author.name;
     * thumbnail_images.full.url is optional and becomes an empty image address when
     * thumbnail_images is absent. A missing required key throws, which skips binding and returns
     * the items parsed so far.
     */
    ArrayList<JsonDisplay> parseJsonDatafashion(JSONArray jsonArray) {

        ArrayList<JsonDisplay> data = new ArrayList<>();

        try {
            // An empty posts array shows an error toast and binds no adapter.
            if (jsonArray.length() !=0) {

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject articleObject = jsonArray.getJSONObject(i);
                    if(articleObject.has("thumbnail_images")){
                        JSONObject imageobj=articleObject.getJSONObject("thumbnail_images");
                        JSONObject fullobj=imageobj.getJSONObject("full");
                        JSONObject authorobj=articleObject.getJSONObject("author");
                        data.add(new JsonDisplay(articleObject.getString("id"), articleObject.getString("title"), fullobj.getString("url"),
                                articleObject.getString("slug"),articleObject.getString("content"),articleObject.getString("excerpt"),articleObject.getString("date"),authorobj.getString("name"), articleObject.getString("url")));
                    }else {
                        JSONObject authorobj=articleObject.getJSONObject("author");
                      data.add(new JsonDisplay(articleObject.getString("id"), articleObject.getString("title"), "",
                              articleObject.getString("slug"),articleObject.getString("content"),articleObject.getString("excerpt"),articleObject.getString("date"),authorobj.getString("name"), articleObject.getString("url")));

                    }


                }

                if (data.size() > 0) {


                   // Binding happens inside the parser, so the list reaches the screen without the
                   // caller doing anything further.
                   fashionrec.setAdapter(new FashionDisplayAdapter(getContext(),data));

                }
                dialog.dismiss();
            }else{
                dialog.dismiss();
                Toast.makeText(getActivity(), "Some Error Occured", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            dialog.dismiss();
            Toast.makeText(getActivity(), "Some Error Occured", Toast.LENGTH_SHORT).show();
        }

        return data;
    }


    public void setFragment(Fragment path) {

        // Needs the fragment to be attached, since it uses the host activity's fragment manager.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.framelay,path );
        // commit schedules the replacement to run on the main thread rather than right away.
        ft.commit();

    }
}
