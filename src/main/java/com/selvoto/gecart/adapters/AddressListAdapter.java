/*
 * Shows saved addresses as an expandable list. Each group row displays one address, and each group
 * has exactly one child row with delete, edit and deliver buttons. The buttons find their address
 * by a group position stored in the button's tag. Delete goes through AddressManager with a
 * progress dialog and an error alert. Edit opens the address editor with the address's model id.
 * Deliver, shown only when the adapter is built from the cart, opens the order preview with that
 * id plus the preferred time slot, payment option and delivery option given to the constructor.
 * setAddresses swaps in a new list and redraws.
 */
package com.selvoto.gecart.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selvoto.gecart.R;
import com.selvoto.gecart.activities.AddressNewActivity;
import com.selvoto.gecart.activities.OrderNoteActivity;
import com.selvoto.gecart.activities.OrderPreviewActivity;
import com.selvoto.gecart.managers.AddressManager;
import com.selvoto.gecart.managers.ProgressDialogManager;
import com.selvoto.gecart.models.db.Address;

import java.util.List;

public class AddressListAdapter extends BaseExpandableListAdapter {
    /**
     * One extra key carries the address model id for both the edit intent and the deliver intent,
     * so both receiving screens read it under this name.
     */
    public static final String SELECTED_ADDRESS_ID = "SELECTED_ADDRESS_ID";
    /**
     * Every position in this adapter indexes into this list. setAddresses replaces the reference,
     * so clicks always look up the current list.
     */
    List<Address> addresses;
    private Context _context;
    private final boolean fromCart;
    /**
     * These three preferences are never read here; they are only forwarded unchanged as extras
     * when Deliver is tapped.
     */
    private String preferredPaymentOption;
    private String preferredDeliveryOption;
    private int preferredTimeSlot;

    public AddressListAdapter(Context context, List<Address> addresses, boolean fromCart, int preferredTimeSlot, String preferredPaymentOption, String preferredDeliveryOption) {
        this._context = context;
        this.addresses = addresses;
        this.fromCart = fromCart;
        this.preferredTimeSlot = preferredTimeSlot;
        this.preferredPaymentOption = preferredPaymentOption;
        this.preferredDeliveryOption = preferredDeliveryOption;
    }

    public void setAddresses(List<Address> addresses) {
        // The list reference is stored as given, so later changes made by the caller to the same
        // list show up on the next redraw.
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // An empty list yields zero groups, so no rows and no child buttons are created.
        if (addresses.size() <= 0)
            return 0;
        return addresses.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return addresses.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child object is just a label built from the two positions; for example group 2,
        // child 0 gives "2-0". It is not an address.
        return groupPosition + "-" + childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // This returns 0 for an empty list. Otherwise the id is the address's model id, not its
        // position.
        if (addresses.size() <= 0)
            return 0;
        return addresses.get(groupPosition).getModelId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Each group has one child, so the group position alone tells child rows apart.
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Because ids are reported as not stable, the list view does not rely on them to keep rows
        // in place across data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; a new one is inflated only when none is offered.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_layout_address_list, null);
        }

        TextView nameTextView = convertView
                .findViewById(R.id.nameTextView);
        TextView houseTextView = convertView
                .findViewById(R.id.houseTextView);
        TextView areaTextView = convertView
                .findViewById(R.id.areaTextView);
        TextView cityPinTextView = convertView
                .findViewById(R.id.cityPinTextView);
        TextView mobileTextView = convertView
                .findViewById(R.id.mobileTextView);
        CheckBox checkBox = convertView.findViewById(R.id.checkBox);

        // If the position falls outside the current list, the row is blanked and its checkbox
        // hidden instead of reading past the end.
        if (addresses.size() > groupPosition) {
            Address address = addresses.get(groupPosition);
            nameTextView.setText(address.getName());
            houseTextView.setText(address.getAddressLine1());
            areaTextView.setText(address.getAddressLine2());
            cityPinTextView.setText(address.getCity() + " " + address.getPincode());

            mobileTextView.setText(address.getMobile());
            // The checkbox only mirrors the address's default flag; no listener is attached to it
            // here.
            checkBox.setChecked(address.isDefault());
            checkBox.setVisibility(View.VISIBLE);
        } else {
            nameTextView.setText("");
            houseTextView.setText("");
            areaTextView.setText("");
            cityPinTextView.setText("");

            mobileTextView.setText("");
            checkBox.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_layout_address_list_child, null);
        }

        final Button mDeliverToThisAddressButton = convertView.findViewById(R.id.deliverToThisAddressButton);
        final Button mDeleteButton = convertView.findViewById(R.id.deleteButton);
        final Button mEditButton = convertView.findViewById(R.id.editButton);

        // fromCart is final, so every child row from one adapter gets the same treatment. When it
        // is false, visibility is whatever the layout defines.
        if (fromCart)
            mDeliverToThisAddressButton.setVisibility(View.VISIBLE);
        // The position is stored in the tag on every bind, and the listener reads it only at click
        // time. A recycled child view therefore acts on the group it was last bound to.
        mDeleteButton.setTag(groupPosition);
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address is looked up in the list as it is at the moment of the click, using
                // the tagged position.
                Address address = addresses.get((int) mDeleteButton.getTag());
                ProgressDialogManager.getInstance(_context).setProgressMessage("Deleting your address, Please wait").show();
                AddressManager.getInstance().deleteAddress(address, new AddressManager.AddressCRUDListener() {
                    @Override
                    public void addressCRUDSuccess() {
                        // Success only closes the progress dialog; this adapter does not remove
                        // the row itself, so the list changes only when new data is passed to
                        // setAddresses.
                        ProgressDialogManager.getInstance(_context).dismiss();
                    }

                    @Override
                    public void addressCRUDFailed(String errorMessage) {
                        ProgressDialogManager.getInstance(_context).dismiss();
                        new AlertDialog.Builder(_context)
                                .setTitle("Error")
                                .setMessage(errorMessage)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            // The empty handler means OK only closes the error
                                            // dialog.
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }
                                )

                                .create()
                                .show();
                    }
                }, _context);
            }
        });
        mEditButton.setTag(groupPosition);
        mEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(_context, AddressNewActivity.class);
                intent.putExtra(SELECTED_ADDRESS_ID, addresses.get((int) mEditButton.getTag()).getModelId());
                _context.startActivity(intent);
            }
        });
        mDeliverToThisAddressButton.setTag(groupPosition);
        mDeliverToThisAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(_context, OrderPreviewActivity.class);
                intent.putExtra(SELECTED_ADDRESS_ID, addresses.get((int) mDeliverToThisAddressButton.getTag()).getModelId());
                // The three order preferences use keys defined on OrderNoteActivity, so the order
                // preview reads them under the same names the note screen uses.
                intent.putExtra(OrderNoteActivity.PREFERRED_TIME_SLOT, preferredTimeSlot);
                intent.putExtra(OrderNoteActivity.PREFERRED_PAYMENT_OPTION, preferredPaymentOption);
                intent.putExtra(OrderNoteActivity.PREFERRED_DELIVERY_OPTION, preferredDeliveryOption);
                _context.startActivity(intent);
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Exactly one child per group: the row of action buttons.
        return 1;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable as list items; only their buttons react to taps.
        return false;
    }
}
