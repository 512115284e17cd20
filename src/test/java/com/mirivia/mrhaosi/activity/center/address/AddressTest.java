package com.mirivia.mrhaosi.activity.center.address;

import static com.mirivia.mrhaosi.TestSupport.idleUntil;
import static com.mirivia.mrhaosi.TestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.TestSupport;
import com.mirivia.mrhaosi.bo.entity.Address;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.AddressApi;
import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    private Store.User user;

    /** Spinners tell their listener of a selection after layout, as on a device (not at once as well). */
    @BeforeClass
    public static void realSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @Before
    public void setUp() {
        TestSupport.startServer();
        String id = Store.nextId();
        user = TestSupport.logIn("address" + id, "1390000" + id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Adds an address on the stand-in as CreateNewAddress would; answers its id. */
    private String add(String contact, String communityId) {
        TestSupport.call("addressBO", "addUserAddress", user.userId, user.sessionId, contact, "1", user.tel, communityId, "1号楼");
        return (String) user.addresses.get(user.addresses.size() - 1).get("id");
    }

    /** Opens CreateNewAddress, chooses 浙江省 in the first spinner, waits for its cities and areas, and searches. */
    private static Dialog searchInZhejiang(CreateNewAddress create, String text) {
        Spinner spinner1 = create.findViewById(R.id.spinner1), spinner3 = create.findViewById(R.id.spinner3);
        runUntil(() -> spinner3.getSelectedView() != null);
        spinner1.setSelection(1);
        runUntil(() -> spinner3.getSelectedView() != null && "西湖区".equals(text(spinner3.getSelectedView(), R.id.text)));
        create.findViewById(R.id.street_highRise).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        assertEquals("浙江省→杭州市→西湖区", ((TextView) search.findViewById(R.id.search_top_text)).getText().toString());
        ((EditText) search.findViewById(R.id.search_edit)).setText(text);
        LinearLayout found = search.findViewById(R.id.all_layout);
        idleUntil(() -> found.getChildCount() > 0);
        return search;
    }

    @Test
    public void anAddressIsAddedThroughTheRegionsAndTheCommunitySearch() {
        AddressList list = Robolectric.buildActivity(AddressList.class).setup().get();
        list.findViewById(R.id.right_imgbtn).performClick();
        ShadowActivity.IntentForResult adding = shadowOf(list).getNextStartedActivityForResult();
        CreateNewAddress create = Robolectric.buildActivity(CreateNewAddress.class, adding.intent).setup().get();
        Dialog search = searchInZhejiang(create, "文三");
        ((LinearLayout) search.findViewById(R.id.all_layout)).getChildAt(0).performClick();
        assertEquals("文三路东部软件园", ((TextView) create.findViewById(R.id.street_highRise)).getText().toString());

        ((EditText) create.findViewById(R.id.name_edit)).setText("张");
        ((EditText) create.findViewById(R.id.tel_edit)).setText("13812345678");
        ((EditText) create.findViewById(R.id.addr_edit)).setText("3号楼501");
        create.findViewById(R.id.right_btn).performClick();
        assertEquals("收货人姓名格式错误", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.name_edit)).setText("张三");
        create.findViewById(R.id.right_btn).performClick();
        idleUntil(create::isFinishing);
        assertEquals(1, shadowOf(create).getResultCode());
        assertEquals("1", user.addresses.get(0).get("ismain"));

        shadowOf(list).receiveResult(adding.intent, 1, null);
        LinearLayout rows = list.findViewById(R.id.all_layout);
        idleUntil(() -> rows.getChildCount() == 1);
        assertEquals("浙江省杭州市西湖区文三路东部软件园3号楼501", text(rows.getChildAt(0), R.id.address));
        assertEquals("默认地址", text(rows.getChildAt(0), R.id.is_main_text));
    }

    @Test
    public void aSearchThatFindsNoCommunityLeadsToAskingForService() {
        CreateNewAddress create = Robolectric.buildActivity(CreateNewAddress.class).setup().get();
        Dialog search = searchInZhejiang(create, "没有这个小区");
        ((LinearLayout) search.findViewById(R.id.all_layout)).getChildAt(0).performClick();
        Intent asking = shadowOf(create).getNextStartedActivity();
        assertEquals(ApplyAddressService.class.getName(), asking.getComponent().getClassName());

        ApplyAddressService apply = Robolectric.buildActivity(ApplyAddressService.class, asking).setup().get();
        ((EditText) apply.findViewById(R.id.address_edit)).setText("杭州市西湖区某某小区");
        ((EditText) apply.findViewById(R.id.name_edit)).setText("王五");
        ((EditText) apply.findViewById(R.id.tel_edit)).setText("13912345678");
        int before = AddressApi.applications.size();
        apply.findViewById(R.id.submit).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.msg) != null);
        Map<String, String> asked = AddressApi.applications.get(before);
        assertEquals("杭州市西湖区某某小区", asked.get("addr"));
        assertEquals("13912345678", asked.get("contactTel"));
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        assertTrue(apply.isFinishing());
    }

    @Test
    public void theStreetFieldTappedBeforeTheRegionsLoadDoesNothing() {
        add("张三", "2010201");
        Address ad = TestSupport.<List<Address>>call("addressBO", "userAddressList", user.userId, user.sessionId).getData().get(0);
        CreateNewAddress create = Robolectric.buildActivity(CreateNewAddress.class).setup().get();
        create.findViewById(R.id.street_highRise).performClick();
        Intent editing = new Intent(create, ModifyAddress.class).putExtra("theModifyAddress", ad);
        Robolectric.buildActivity(ModifyAddress.class, editing).setup().get().findViewById(R.id.street_highRise).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anAddressIsMadeDefaultChangedAndDeleted() {
        add("张三", "1010101");
        add("李四", "2010201");
        AddressList list = Robolectric.buildActivity(AddressList.class).setup().get();
        LinearLayout rows = list.findViewById(R.id.all_layout);
        idleUntil(() -> rows.getChildCount() == 2);
        assertEquals("设为默认地址", text(rows.getChildAt(1), R.id.is_main_text));
        rows.getChildAt(1).findViewById(R.id.is_main_layout).performClick();
        idleUntil(() -> "默认地址".equals(text(rows.getChildAt(1), R.id.is_main_text)));
        assertEquals("设为默认地址", text(rows.getChildAt(0), R.id.is_main_text));
        assertEquals("1", user.addresses.get(1).get("ismain"));
        assertEquals("0", user.addresses.get(0).get("ismain"));

        rows.getChildAt(1).findViewById(R.id.modify).performClick();
        ShadowActivity.IntentForResult editing = shadowOf(list).getNextStartedActivityForResult();
        ModifyAddress modify = Robolectric.buildActivity(ModifyAddress.class, editing.intent).setup().get();
        Spinner spinner3 = modify.findViewById(R.id.spinner3);
        runUntil(() -> spinner3.getSelectedView() != null && "滨江区".equals(text(spinner3.getSelectedView(), R.id.text)));
        EditText name = modify.findViewById(R.id.name_edit);
        assertEquals("李四", name.getText().toString());
        name.setText("李小四");
        modify.findViewById(R.id.right_btn).performClick();
        idleUntil(modify::isFinishing);
        assertEquals(2, shadowOf(modify).getResultCode());
        shadowOf(list).receiveResult(editing.intent, 2, null);
        idleUntil(() -> "李小四".equals(text(rows.getChildAt(1), R.id.name)));

        rows.getChildAt(0).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        idleUntil(() -> rows.getChildCount() == 1);
        assertEquals(1, user.addresses.size());
        assertEquals("李小四", user.addresses.get(0).get("contact"));
    }

    @Test
    public void anAddressPickedForOrderConfirmIsReturned() {
        String id = add("张三", "1010101");
        Intent picking = new Intent(RuntimeEnvironment.getApplication(), AddressList.class).putExtra("fromOrderConfirm", true);
        AddressList list = Robolectric.buildActivity(AddressList.class, picking).setup().get();
        LinearLayout rows = list.findViewById(R.id.all_layout);
        idleUntil(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.all_item).performClick();
        assertTrue(list.isFinishing());
        assertEquals(2, shadowOf(list).getResultCode());
        assertEquals(id, ((Address) shadowOf(list).getResultIntent().getSerializableExtra("theChooseAddress")).getId());
    }
}
