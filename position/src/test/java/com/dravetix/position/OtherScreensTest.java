/*
 * Covers screens that MainActivity does not route to: MainBottomMenuActivity, SetFragment and
 * FriendListFragment, plus the ExperienceActivity demo. host builds MainBottomMenuActivity and
 * commits the given fragment into its container at once, so the fragment's view can be inspected
 * directly. startedClass reads the next activity start the host recorded. Server state needed by a
 * test is set up through service() calls or server before the screen is built.
 */
package com.dravetix.position;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Polyline;
import com.dravetix.position.activity.AgreementActivity;
import com.dravetix.position.activity.ExperienceActivity;
import com.dravetix.position.activity.LocationDetailsActivity;
import com.dravetix.position.activity.MainBottomMenuActivity;
import com.dravetix.position.activity.OpenMembershipActivity;
import com.dravetix.position.fragment.AttributionAddressFragment;
import com.dravetix.position.fragment.FriendListFragment;
import com.dravetix.position.fragment.SetFragment;
import com.dravetix.position.info.SimulationExperienceDataUtil;
import com.dravetix.position.net.net.common.dto.ConfirmOrderDto;
import com.dravetix.position.net.net.common.dto.FriendListDto;
import com.dravetix.position.net.net.common.dto.ProcessRequestFriendTwoWayDto;
import com.dravetix.position.net.net.common.dto.RequestFriendDto;
import com.dravetix.position.net.net.constants.PayTypeEnum;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The unrouted MainBottomMenuActivity, SetFragment and FriendListFragment (hosted where the files host fragments). */
public class OtherScreensTest extends ServerTestBase {
    /**
     * The viewing account; FRIEND is needed only by the friend-list test.
     */
    private static final String ME = "13844445555";
    private static final String FRIEND = "13855556666";

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * With a fragment, commitNow adds it to fragment_container and its view exists on return.
     * Passing null keeps only the activity's own content.
     */
    private MainBottomMenuActivity host(Fragment fragment) {
        MainBottomMenuActivity host = Robolectric.buildActivity(MainBottomMenuActivity.class).setup().get();
        idle();
        if (fragment != null) {
            host.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commitNow();
        }
        return host;
    }

    /**
     * Each call takes the next recorded start, so repeated calls see the starts in order.
     */
    private String startedClass(MainBottomMenuActivity host) {
        return shadowOf(host).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void bottomMenuSwitchesToTheAttributionTab() {
        loginAs(ME, "abc123");
        MainBottomMenuActivity host = host(null);
        LinearLayout bottom = host.findViewById(R.id.bottom_layout);
        // Two items are expected; the selected one uses colorPrimaryDark and the other uses
        // color_a5a5a5.
        assertEquals(2, bottom.getChildCount());
        TextView home = bottom.getChildAt(0).findViewById(R.id.itemText);
        TextView address = bottom.getChildAt(1).findViewById(R.id.itemText);
        assertEquals("首页", home.getText().toString());
        assertEquals("归属地", address.getText().toString());
        int selected = host.getResources().getColor(R.color.colorPrimaryDark);
        assertEquals(selected, home.getCurrentTextColor());

        bottom.getChildAt(1).performClick();
        idle();
        assertEquals(selected, address.getCurrentTextColor());
        assertEquals(host.getResources().getColor(R.color.color_a5a5a5), home.getCurrentTextColor());
        // With |= across all fragments, shown ends true if any fragment is a visible
        // AttributionAddressFragment.
        boolean shown = false;
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            shown |= f instanceof AttributionAddressFragment && f.isVisible();
        }
        assertTrue(shown);
    }

    @Test
    public void setFragmentShowsUserVersionAndVipOnlyAfterAPaidOrder() {
        loginAs(ME, "abc123");
        SetFragment set = new SetFragment();
        MainBottomMenuActivity host = host(set);
        View v = set.getView();
        assertEquals("普通用户", text(v, R.id.user));
        assertEquals(ME, text(v, R.id.tvName));
        // Shows the same version as AboutMeActivity's V32 label, without the V.
        assertEquals("32", text(v, R.id.tvVersion));
        assertEquals(View.VISIBLE, v.findViewById(R.id.tvLogout).getVisibility());
        v.findViewById(R.id.protocolRelative).performClick();
        assertEquals(AgreementActivity.class.getName(), startedClass(host));

        // Creates an order through the API and marks it PAID on the server. The test then logs in
        // again and swaps in a new SetFragment, which is expected to show the VIP label.
        String orderNo = service().confirmOrder(new ConfirmOrderDto().setProductId(1).setPayType(PayTypeEnum.ALIPAY_APP).setPhone(ME))
                .getData().getOrderNo();
        server.setOrderStatus(orderNo, "PAID");
        loginAs(ME, "abc123");
        SetFragment again = new SetFragment();
        host.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, again).commitNow();
        assertEquals("VIP用户", text(again.getView(), R.id.user));
    }

    @Test
    public void friendListFragmentListsFriendsAndSendsNonMembersToMembership() {
        // Both accounts are registered first. ME sends a request with a remark; FRIEND accepts the
        // first pending request both ways; ME logs back in to view the list. These are the steps
        // of makeFriends, but with password abc123 and a remark.
        loginAs(FRIEND, "abc123");
        loginAs(ME, "abc123");
        service().requestFriend(new RequestFriendDto().setOtherUserName(FRIEND).setFriendRemark("老王"));
        loginAs(FRIEND, "abc123");
        long requestId = service().getRequestAddList(new FriendListDto().setPageIndex(0)).getData().getContent().get(0).getId();
        service().processRequestTwoWay(new ProcessRequestFriendTwoWayDto(requestId, true, ""));
        loginAs(ME, "abc123");

        FriendListFragment list = new FriendListFragment();
        MainBottomMenuActivity host = host(list);
        View v = list.getView();
        RecyclerView recycler = v.findViewById(R.id.recycler);
        waitUntil(() -> recycler.getAdapter().getItemCount() == 1);
        // With one friend listed, the add container is hidden.
        assertEquals(View.GONE, v.findViewById(R.id.addContainer).getVisibility());
        // Laid out by hand so that position 0 has a view holder to click.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        View row = recycler.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("老王", text(row, R.id.tvName));
        assertEquals(FRIEND, text(row, R.id.tvPhone));
        // Tapping a row opens LocationDetailsActivity.
        row.performClick();
        assertEquals(LocationDetailsActivity.class.getName(), startedClass(host));

        ((EditText) v.findViewById(R.id.etPhone)).setText(FRIEND);
        // For this non-VIP user, querying a number leads to OpenMembershipActivity.
        v.findViewById(R.id.tvQuery).performClick();
        assertEquals(OpenMembershipActivity.class.getName(), startedClass(host));

        // the view is made anew (detach, attach): the list is asked for again
        host.getSupportFragmentManager().beginTransaction().detach(list).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(list).commitNow();
        // The recycler is looked up again in the new view, since the old reference belongs to the
        // view that was destroyed.
        RecyclerView again = list.getView().findViewById(R.id.recycler);
        waitUntil(() -> again.getAdapter().getItemCount() == 1);
    }

    @Test
    public void experienceDemoSwitchesBetweenLocationAndTrack() {
        loginAs(ME, "abc123");
        ExperienceActivity demo = Robolectric.buildActivity(ExperienceActivity.class).setup().get();
        idle();
        // The demo opens on the location view, which shows the sample address.
        assertEquals(SimulationExperienceDataUtil.oneAddress, text(demo.getWindow().getDecorView(), R.id.tvAddress));
        demo.findViewById(R.id.switchover).performClick();
        idle();
        MapView map = demo.findViewById(R.id.bmapView);
        // After switching, the first overlay is a polyline. Its points are compared with today's
        // sample track via toString.
        assertEquals(SimulationExperienceDataUtil.getOneData().getToDayLatLngs().toString(), ((Polyline) map.getMap().getOverlays().get(0)).getPoints().toString());
        assertEquals(View.VISIBLE, demo.findViewById(R.id.iv_return).getVisibility());
        // iv_return switches back to the location view.
        demo.findViewById(R.id.iv_return).performClick();
        idle();
        assertEquals(SimulationExperienceDataUtil.oneAddress, text(demo.getWindow().getDecorView(), R.id.tvAddress));
    }
}
