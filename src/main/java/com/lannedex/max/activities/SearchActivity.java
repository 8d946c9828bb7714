/*
 * Lists every video returned by FileUtils.getAllVideos, narrows that list by name as the user
 * types, and opens PlayerActivity for a tapped card. The full list in videos does not change after
 * onCreate, while tempVideos follows whichever list the adapter was last given, so a card's
 * position can index it. A click sends the video as JSON, its position, that list and the
 * INTERNAL_VIDEO flag, which makes PlayerActivity play from the list and move on through it.
 */
package com.lannedex.max.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannedex.max.R;
import com.lannedex.max.adapters.VideosListAdapter;
import com.lannedex.max.common.models.Video;
import com.lannedex.max.common.utils.FileUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements VideosListAdapter.OnCardClickListener, VideosListAdapter.OnCardLongClickListener, SearchView.OnQueryTextListener {

    private VideosListAdapter videosListAdapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private Toolbar toolbar;
    private VideosListAdapter.OnCardClickListener onCardClickListener = this;
    private VideosListAdapter.OnCardLongClickListener onCardLongClickListener = this;
    private List<Video> videos = new ArrayList<>();
    /**
     * Starts as the very same list object as videos and is replaced by each filter result; card
     * positions index into it, and it is the list handed to the player.
     */
    private List<Video> tempVideos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serach);
        toolbar = (Toolbar) findViewById(R.id.toolbar_search);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("All Videos");
        }

        // get all videos
        videos = FileUtils.getAllVideos();
        tempVideos = videos; // initialize the temp video list

        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView = (RecyclerView) findViewById(R.id.videos_recycler_view);
        videosListAdapter = new VideosListAdapter(videos, new ArrayList<Video>(), false,false);
        videosListAdapter.setOnCardClickListener(onCardClickListener);
        videosListAdapter.setOnCardLongClickListener(onCardLongClickListener);
        recyclerView.setAdapter(videosListAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void OnCardClicked(View view, int position, Video video) {
        // A null or empty list makes the click do nothing.
        if (tempVideos != null && tempVideos.size() > 0){

            // Marking happens once per video: the flag is set on the list element, the adapter
            // redraws, and the change is saved through FileUtils.
            if (!video.isPlayed()){
                tempVideos.get(position).setPlayed(true);
                videosListAdapter.notifyDataSetChanged();
                FileUtils.markVideoPlayed(this, video);
            }

            String videoJson = new Gson().toJson(video, Video.class); // get Json version of video
            Bundle bundle = new Bundle();

            Intent playerIntent = new Intent(this, PlayerActivity.class);
            bundle.putString("VIDEO", videoJson);
            bundle.putInt("VIDEO_POSITION", position);
            // The cast needs the runtime list to be an ArrayList; each filter result is one.
            // Because the filtered list is passed, the player moves on through the search results,
            // not the whole library.
            bundle.putParcelableArrayList("VIDEOS", (ArrayList<? extends Parcelable>) tempVideos);
            bundle.putBoolean("INTERNAL_VIDEO", true);
            playerIntent.putExtras(bundle);
            startActivity(playerIntent);
        }
    }

    @Override
    public void OnCardLongClicked(View view, Video video, int position) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate menu to add items to action bar if it is present
        getMenuInflater().inflate(R.menu.serach_menu, menu);

        // listen to query changes of the SearchView
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

        // enable search item
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        searchView.setOnQueryTextListener(this);
        // Expanding the item opens the search field as soon as the menu is built, so typing can
        // start without a tap.
        searchMenuItem.expandActionView();

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // False leaves the submit to the SearchView's default handling; filtering already happened
        // while typing.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Each query is matched against the full list, not the previous result, so deleting
        // characters widens the results again; an empty query matches every name because any
        // string contains "". For example, "Cat" becomes "cat" and matches "My cat clip".
        String newText = s.toLowerCase(); // make the search case insensitive
        List<Video> searchedVideos = new ArrayList<>();
        // check if the query string match name of any of the video available
        for (Video video : videos){
            String videoName = video.getVideoName().toLowerCase();
            if (videoName.contains(newText)){ // if model matches the query string
                searchedVideos.add(video); // add the result to search list
            }
        }

        videosListAdapter.setFilter(searchedVideos); // update the video list with the searched list
        // the filtered list is used when a card is clicked
        tempVideos = searchedVideos;

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home){
            // After going back, the item still reaches super.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
