/*
 * Pages rooms in groups of three, each page a vertical list built by RoomListAdapter on that
 * page's slice, with at most three pages. RoomListAdapter binds each room's cover, region flag,
 * names, head count and up to four member avatars. Cover, join and row clicks follow the same
 * order: notify the optional RoomClickListener, report a click under module 5, "popular_room",
 * then enter the room through openRoom. The detail button instead reports and routes to the world
 * detail screen.
 */
package com.jalrofen.together.view.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.jalrofen.together.R;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.model.RoomModel;
import com.jalrofen.together.room.GameController;
import com.jalrofen.together.router.CallType;
import com.jalrofen.together.router.MethodRoute;
import com.jalrofen.together.util.ImageLoader;
import com.jalrofen.together.util.TypefaceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomPageAdapter extends RecyclerView.Adapter<RoomPageAdapter.RoomPageHolder>{

    /**
     * Rooms per page, used for slicing and for the page count.
     */
    int pageSize = 3;

    public List<RoomModel> rooms = new ArrayList<>();

    public RoomListAdapter.RoomClickListener roomListener;

    @NonNull
    @Override
    public RoomPageAdapter.RoomPageHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.together_side_sheet_pager,parent,false);
        return new RoomPageHolder(view);
    }

    private List<RoomModel> getPageRooms(int position) {
        // Position 2 with 8 rooms gives start 6 and end min(9, 8) = 8, a two-room last page. The
        // result is a subList view over rooms.
        int start = position * pageSize;
        int end = Math.min(start + pageSize, rooms.size());
        return rooms.subList(start, end);
    }

    @Override
    public void onBindViewHolder(@NonNull RoomPageAdapter.RoomPageHolder roomPageHolder, int position) {
        // A new inner adapter on each bind replaces whatever a recycled page held.
        RoomListAdapter adapter = new RoomListAdapter(getPageRooms(position),roomListener);
        roomPageHolder.roomList.setLayoutManager(new LinearLayoutManager(roomPageHolder.itemView.getContext()));
        roomPageHolder.roomList.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        // Rounded-up page count capped at three. 4 rooms give 2 pages, and 12 rooms give 4, capped
        // to 3, so rooms past the ninth are not shown. Zero rooms give zero pages.
        return Math.min((int)Math.ceil((double) rooms.size()/pageSize),3);
    }

    static class RoomPageHolder extends RecyclerView.ViewHolder {

        private RecyclerView roomList;

        public RoomPageHolder(@NonNull View itemView) {
            super(itemView);

            roomList = itemView.findViewById(R.id.room_list);

        }
    }

    /**
     * Binds one page of rooms; it keeps the list it was given rather than a copy.
     */
    public static class RoomListAdapter extends RecyclerView.Adapter<RoomItemHolder> {

        private List<RoomModel> rooms;

        /**
         * Called before the click is reported and before the room is entered.
         */
        public interface RoomClickListener{
            void onItemClick(RoomModel room);
            void onCoverClick(RoomModel room);
            void onJoinClick(RoomModel room);
        }

        private RoomClickListener listener;

        public RoomListAdapter(List<RoomModel> rooms,RoomClickListener listener) {
            this.rooms = rooms;
            this.listener = listener;
        }

        @NonNull
        @Override
        public RoomItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.together_side_sheet_list_empty_page_item,parent,false);
            return new RoomItemHolder(view);
        }

        private void openRoom(RoomModel room){
            // Enters the room by link and world name; a null level falls back to "public".
            GameController.instance.enterPublicRoom(room.getLink(), room.getWorld_name(), room.getLevel() == null ? "public" : room.getLevel());
        }

        @Override
        public void onBindViewHolder(@NonNull RoomItemHolder roomItemHolder, int position) {
            RoomModel room = rooms.get(position);

            ImageLoader.loadImage(roomItemHolder.itemView.getContext(),roomItemHolder.coverImage,room.getWorld_icon());

            int res;
            // "ua" selects the Ukraine logo; any other region, null included, selects the US logo.
            if(TextUtils.equals(room.getRegion(),"ua")){
                res = R.drawable.logo_stats_ukraine;
            }else {
                res = R.drawable.logo_stats_us;
            }
            ImageLoader.loadResImage(roomItemHolder.itemView.getContext(),roomItemHolder.regionFlag,res);

            roomItemHolder.nameText.setText(room.getName());
            roomItemHolder.worldNameText.setText(room.getWorld_name());
            // Shown as count over capacity, so 3 users in a room of 8 reads "3/8".
            roomItemHolder.countText.setText(room.getUser_count() + "/" + room.getCapacity());

            roomItemHolder.coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onCoverClick(room);
                    }
                    // Cover clicks report action 1, join clicks 2 and row clicks null, each with
                    // the 1-based layout position and the room link.
                    PageMonitor.getInstance().reportModuleButtonClick(
                            5,"popular_room",
                            roomItemHolder.getLayoutPosition() + 1,room.getLink(),1,null
                    );
                    openRoom(room);
                }
            });
            roomItemHolder.joinText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onJoinClick(room);
                    }
                    PageMonitor.getInstance().reportModuleButtonClick(
                            5,"popular_room",
                            roomItemHolder.getLayoutPosition() + 1,room.getLink(),2,null
                    );
                    openRoom(room);
                }
            });
            roomItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onItemClick(room);
                    }
                    PageMonitor.getInstance().reportModuleButtonClick(
                            5,"popular_room",
                            roomItemHolder.getLayoutPosition() + 1,room.getLink(),null,null
                    );
                    openRoom(room);
                }
            });

            // Reports button 183, then routes "worldDetail" natively with the room's world id
            // under "worldId". It neither calls the listener nor enters the room.
            roomItemHolder.detailButton.setOnClickListener(v -> {
                PageMonitor.getInstance().reportButtonClick(183,1,-1);
                Map<String,String> params = new HashMap<>();
                params.put("worldId",room.getWorld_id());
                new MethodRoute("worldDetail",params).handle(CallType.NATIVE,null);
            });

            // Every avatar slot starts hidden because holders are recycled; only slots with a user
            // are shown again.
            roomItemHolder.avatar1.setVisibility(View.GONE);
            roomItemHolder.avatar2.setVisibility(View.GONE);
            roomItemHolder.avatar3.setVisibility(View.GONE);
            roomItemHolder.avatarLayout.setVisibility(View.GONE);
            if(room.getUsers() != null && room.getUsers().length > 0){
                // Indexes 0 to 2 fill avatar1 to avatar3, and index 3 shows avatarLayout with
                // avatar4. Later users are ignored.
                for (int i = 0; i < room.getUsers().length; i++) {
                    if(i == 0){
                        roomItemHolder.avatar1.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(roomItemHolder.itemView.getContext(),roomItemHolder.avatar1,room.getUsers()[i].getHead_portrait());
                    }else if(i == 1){
                        roomItemHolder.avatar2.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(roomItemHolder.itemView.getContext(),roomItemHolder.avatar2,room.getUsers()[i].getHead_portrait());
                    }else if(i == 2){
                        roomItemHolder.avatar3.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(roomItemHolder.itemView.getContext(),roomItemHolder.avatar3,room.getUsers()[i].getHead_portrait());
                    }else if(i == 3){
                        roomItemHolder.avatarLayout.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(roomItemHolder.itemView.getContext(),roomItemHolder.avatar4,room.getUsers()[i].getHead_portrait());
                        // Extra marker when more users are in the room than avatars shown
                        if(room.getUser_count() != null && room.getUser_count() > 4){
                            // With 6 users and a user count of 6, indexes 0 to 3 fill four avatars
                            // and 6 > 4 shows avatar5. With exactly 4 users and a count of 4, or a
                            // null count, it is hidden.
                            roomItemHolder.avatar5.setVisibility(View.VISIBLE);
                        }else{
                            roomItemHolder.avatar5.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return rooms.size();
        }
    }

    /**
     * Looks up the row's views once so each bind only sets content and listeners.
     */
    static class RoomItemHolder extends RecyclerView.ViewHolder {

        private ShapeableImageView coverImage;
        private ShapeableImageView avatar1,avatar2,avatar3,avatar4,avatar5;
        private RelativeLayout avatarLayout;
        private ImageView detailButton;
        private TextView nameText,worldNameText,countText,joinText;
        private ImageView regionFlag;

        public RoomItemHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.coverImage);
            detailButton = itemView.findViewById(R.id.detailButton);
            regionFlag = itemView.findViewById(R.id.region_flag);
            nameText = itemView.findViewById(R.id.nameText);
            countText = itemView.findViewById(R.id.countText);
            worldNameText = itemView.findViewById(R.id.worldName);
            avatar1 = itemView.findViewById(R.id.avatar1);
            avatar2 = itemView.findViewById(R.id.avatar2);
            avatar3 = itemView.findViewById(R.id.avatar3);
            avatar4 = itemView.findViewById(R.id.avatar4);
            avatar5 = itemView.findViewById(R.id.avatar5);
            avatarLayout = itemView.findViewById(R.id.avatar_layout);
            joinText = itemView.findViewById(R.id.joinText);

            joinText.setTypeface(TypefaceUtil.getSemiboldTypeface());
            nameText.setTypeface(TypefaceUtil.getSemiboldTypeface());
        }
    }
}
