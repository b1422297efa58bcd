/*
 * Keeps order data and order reference lists in memory for the whole app through one shared
 * instance, backed by server calls through APIManager. The order list is cached after the first
 * fetch and handed to callers on request; refreshes reach every registered listener, while a first
 * fetch answers only the listener that asked. Time slots, cut types, delivery cities and delivery
 * types are loaded only through the refresh methods, and until one succeeds its getters return an
 * empty list or null. Nothing is persisted, so every list starts empty again in a new process.
 * Progress dialogs are driven through ProgressDialogManager around each request.
 */
package com.selvoto.gecart.managers;

import android.content.Context;

import com.selvoto.gecart.models.CutType;
import com.selvoto.gecart.models.DeliveryCity;
import com.selvoto.gecart.models.DeliveryType;
import com.selvoto.gecart.models.TimeSlot;
import com.selvoto.gecart.models.response.APIBaseResponseModel;
import com.selvoto.gecart.models.response.CutTypeResponseModel;
import com.selvoto.gecart.models.response.DeliveryCityResponseModel;
import com.selvoto.gecart.models.response.DeliveryTypeResponseModel;
import com.selvoto.gecart.models.response.OrderListResponseModel;
import com.selvoto.gecart.models.response.TimeSlotResponseModel;
import com.selvoto.gecart.utilities.Constants;
import com.selvoto.gecart.utilities.CustomRetrofitCallback;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class OrderManager {
    /**
     * Registered order listeners; additions go through addListener, which ignores duplicates.
     */
    private List<NotificationListenerOrder> orderListeners = new ArrayList<>();
    /**
     * Null until the first successful fetch, and replaced wholesale on every later success; a
     * failed fetch leaves the previous list in place.
     */
    private List<OrderListResponseModel.OrderResponse> orderList;

    /**
     * Status names compared case-insensitively in getOrderStatusColour; only the cancelled status
     * is visible outside the class.
     */
    public static final String ORDER_STATUS_CANCELED = "Cancelled";
    private static final String ORDER_STATUS_DELIVERED = "Delivered";
    private static final String ORDER_STATUS_DISPATCHED = "Dispatched";
    private static final String ORDER_STATUS_PLACED = "Placed";
    private static final String ORDER_STATUS_PROCESSED = "Processed";

    /**
     * Each list is null until its refresh succeeds, then replaced by the server's list; failures
     * keep the older value.
     */
    private List<TimeSlot> timeSlots;
    private List<CutType> cutTypes;
    private List<DeliveryCity> deliveryCities;
    private List<DeliveryType> deliveryTypes;

    private static OrderManager ourInstance;

    // this class manages orders and it's data and provides API methods to do certain works
    public static OrderManager getInstance() {
        // Lazily created on first call, so the cached lists live as long as this single instance.
        if (ourInstance == null) {
            ourInstance = new OrderManager();
        }
        return ourInstance;
    }

    /**
     * Per-call callback for cancelOrder, reporting the cancel request's outcome rather than the
     * order list.
     */
    public interface NotificationOrderAction {
        void orderActionCompletedSuccessfully();

        void orderActionFailed(String msg);
    }

    // listener interface for components who listens for the list of orders fetched from server
    public interface NotificationListenerOrder {
        void orderListFetchedSuccessfully(List<OrderListResponseModel.OrderResponse> orderList);

        void orderListFetchFailed(String message);
    }

    // private constructor as singleton pattern
    private OrderManager() {
    }

    // refetches the order list from server and notifies all the listeners
    public void refreshOrderListResponseModel(boolean isShowProgress, Context context) {
        // A null listener makes a successful fetch notify every registered listener; on failure no
        // listener is told.
        fetchOrderListFromServer(null, isShowProgress, context);
    }

    // registers the listener and delivers the cached order list,
    // fetching it from server if it is not loaded yet
    public void getOrderListResponseModel(NotificationListenerOrder
                                                  notificationListenerOrder, Context context) {
        // The listener is registered first so it also receives later refreshes; a cached list is
        // returned at once even if stale, and only an empty cache triggers a fetch with a progress
        // dialog.
        addListener(notificationListenerOrder);
        if (orderList != null) {
            notificationListenerOrder.orderListFetchedSuccessfully(orderList);
        } else {
            fetchOrderListFromServer(notificationListenerOrder, true, context);
        }
    }

    public void removeOrderChangedListener(NotificationListenerOrder
                                                   notificationListenerOrder) {
        orderListeners.remove(notificationListenerOrder);
    }

    public OrderListResponseModel.OrderResponse getOrder(int orderId) {
        // Ids of zero or below, or a list not yet fetched, return null without scanning; otherwise
        // the first order with a matching modelId wins.
        if (orderId <= 0 || orderList == null) {
            return null;
        }

        for (OrderListResponseModel.OrderResponse order : orderList) {
            if (order.modelId == orderId) {
                return order;
            }
        }

        return null;
    }

    public void cancelOrder(int orderId, final NotificationOrderAction listener, boolean isShowProgress, final Context context) {
        // isShowProgress only decides whether a progress dialog is shown and dismissed; the request
        // is enqueued either way.
        Call<APIBaseResponseModel> responseModelCall = APIManager.getApiService(context).cancelOrder(orderId);
        if (isShowProgress)
            ProgressDialogManager.getInstance(context).setProgressMessage("Canceling order " + orderId + "...").show();
        responseModelCall.enqueue(new CustomRetrofitCallback<APIBaseResponseModel>(context) {
            @Override
            public void success(APIBaseResponseModel res) {
                // fetch order list silently
                fetchOrderListFromServer(null, false, context);
                if (isShowProgress)
                    ProgressDialogManager.getInstance(context).dismiss();
                if (listener != null) {
                    listener.orderActionCompletedSuccessfully();
                }
            }

            @Override
            public void error(String errorMessage) {
                if (listener != null) {
                    listener.orderActionFailed(errorMessage);
                }
                if (isShowProgress)
                    ProgressDialogManager.getInstance(context).dismiss();
            }
        });
    }

    public List<TimeSlot> getTimeSlots() {
        // Before loading, a new empty list is returned, so changes to it are lost; after loading,
        // the held list itself is returned.
        return timeSlots == null ? new ArrayList<TimeSlot>() : timeSlots;
    }

    public TimeSlot getTimeSlot(String timeString) {
        if (timeSlots == null)
            return null;
        for (TimeSlot timeSlot : timeSlots) {
            // Matching relies on TimeSlot.toString() producing exactly the given text; the first
            // equal slot is returned.
            if (timeSlot.toString().equals(timeString))
                return timeSlot;
        }
        return null;
    }

    public TimeSlot getTimeSlot(int modelId) {
        if (timeSlots == null) {
            return null;
        }
        for (TimeSlot timeSlot : timeSlots) {
            // First slot with a matching modelId, or null when none matches or slots are not
            // loaded.
            if (timeSlot.getModelId() == modelId) {
                return timeSlot;
            }
        }
        return null;
    }

    public List<CutType> getCutTypes() {
        return cutTypes == null ? new ArrayList<CutType>() : cutTypes;
    }

    public List<DeliveryCity> getDeliveryCities() {
        return deliveryCities == null ? new ArrayList<DeliveryCity>() : deliveryCities;
    }

    public DeliveryCity getDeliveryCity(String city) {
        if (deliveryCities == null) {
            return null;
        }
        for (DeliveryCity deliveryCity : deliveryCities) {
            // Exact, case-sensitive name match; the first matching city wins.
            if (deliveryCity.name.equals(city)) {
                return deliveryCity;
            }
        }

        return null;
    }

    public List<DeliveryType> getDeliveryTypes() {
        return deliveryTypes == null ? new ArrayList<DeliveryType>() : deliveryTypes;
    }

    public DeliveryType getFirstDeliveryType() {
        // Null both when the types are not loaded and when the server returned an empty list.
        if (deliveryTypes == null || deliveryTypes.size() < 1) {
            return null;
        } else {
            return deliveryTypes.get(0);
        }
    }

    public DeliveryType getDeliveryType(String type) {
        if (deliveryTypes == null) {
            return null;
        }
        for (DeliveryType deliveryType : deliveryTypes) {
            // Exact, case-sensitive name match against the loaded delivery types.
            if (deliveryType.name.equals(type)) {
                return deliveryType;
            }
        }
        return null;
    }

    public DeliveryType getDeliveryType(int modelId) {
        if (deliveryTypes == null || deliveryTypes.size() < 1) {
            return null;
        }
        for (DeliveryType deliveryType : deliveryTypes) {
            if (deliveryType.modelId == modelId) {
                return deliveryType;
            }
        }
        return null;
    }

    private void addListener(NotificationListenerOrder
                                     notificationListenerOrder) {
        // List membership uses equals, so registering the same listener twice keeps one entry and
        // one notification.
        if (!orderListeners.contains(notificationListenerOrder)) {
            orderListeners.add(notificationListenerOrder);
        }
    }

    private void fetchOrderListFromServer(final NotificationListenerOrder
                                                  notificationListenerOrder, boolean isShowProgress, final Context context) {

        // Order list request; note it passes no extra argument, unlike the reference list
        // requests.
        Call<OrderListResponseModel> makeFetchOrderList = APIManager.getApiService(context).getOrders();
        if (isShowProgress) {
            ProgressDialogManager.getInstance(context).setProgressMessage("Fetching order list").show();
        }
        makeFetchOrderList.enqueue(new CustomRetrofitCallback<OrderListResponseModel>(context) {
            @Override
            public void success(APIBaseResponseModel res) {
                OrderListResponseModel model = (OrderListResponseModel) res;
                // The cache is updated before anyone is notified, so getOrder already sees the new
                // list inside the callbacks.
                orderList = model.getData();
                // With a specific listener, only that one is told, even though others are
                // registered; a null listener means a broadcast.
                if (notificationListenerOrder == null) {
                    notifyOrderChangeToAllListeners();
                } else {
                    notificationListenerOrder.orderListFetchedSuccessfully(orderList);
                }
                // Dismiss runs on both outcomes whether or not this call showed a dialog.
                ProgressDialogManager.getInstance(context).dismiss();
            }

            @Override
            public void error(String errorMessage) {
                // Errors are reported only to a specific listener; a broadcast fetch fails
                // silently.
                if (notificationListenerOrder != null) {
                    notificationListenerOrder.orderListFetchFailed(errorMessage);
                }
                ProgressDialogManager.getInstance(context).dismiss();
            }
        });
    }

    public String getOrderStatusColour(String data) {
        // Status is matched case-insensitively, e.g. "placed" gives "#00ccff"; any unknown status
        // gives "#A1A1A1". A null status throws.
        if (data.equalsIgnoreCase(ORDER_STATUS_PLACED)) {
            return "#00ccff";
        } else if (data.equalsIgnoreCase(ORDER_STATUS_PROCESSED)) {
            return "#0099ff";
        } else if (data.equalsIgnoreCase(ORDER_STATUS_DISPATCHED)) {
            return "#0000ff";
        } else if (data.equalsIgnoreCase(ORDER_STATUS_DELIVERED)) {
            return "#00ff00";
        } else if (data.equalsIgnoreCase(ORDER_STATUS_CANCELED)) {
            return "#ff1a1a";
        } else {
            return "#A1A1A1";
        }
    }

    private void fetchDeliveryTimeSlotsFromServer(boolean isShowProgress, final Context context) {

        // On success the field is replaced by the response data; on error it keeps its previous
        // value.
        Call<TimeSlotResponseModel> makeFetchTimeSlots = APIManager.getApiService(context).getTimeSlots(Constants.SHOP_ID);
        if (isShowProgress) {
            ProgressDialogManager.getInstance(context).setProgressMessage("Fetching delivery time slots").show();
        }
        makeFetchTimeSlots.enqueue(new CustomRetrofitCallback<TimeSlotResponseModel>(context) {
            @Override
            public void success(APIBaseResponseModel res) {
                TimeSlotResponseModel model = (TimeSlotResponseModel) res;
                timeSlots = model.getData();
                ProgressDialogManager.getInstance(context).dismiss();
            }

            @Override
            public void error(String errorMessage) {
                ProgressDialogManager.getInstance(context).dismiss();
            }
        });
    }

    private void fetchCutTypesFromServer(boolean isShowProgress, final Context context) {
        // Same pattern as the time slots fetch, storing into cutTypes.
        Call<CutTypeResponseModel> makeFetchCutTypes = APIManager.getApiService(context).getCutTypes(Constants.SHOP_ID);
        if (isShowProgress) {
            ProgressDialogManager.getInstance(context).setProgressMessage("Fetching item cut types").show();
        }

        makeFetchCutTypes.enqueue(new CustomRetrofitCallback<CutTypeResponseModel>(context) {
            @Override
            public void success(APIBaseResponseModel res) {
                CutTypeResponseModel model = (CutTypeResponseModel) res;
                cutTypes = model.getData();
                ProgressDialogManager.getInstance(context).dismiss();
            }

            @Override
            public void error(String errorMessage) {
                ProgressDialogManager.getInstance(context).dismiss();
            }
        });
    }

    private void fetchDeliveryCitiesFromServer(boolean isShowProgress, final Context context) {
        // Same pattern, storing the result into deliveryCities.
        Call<DeliveryCityResponseModel> makeFetchDeliveryCity = APIManager.getApiService(context).getDeliveryCities(Constants.SHOP_ID);
        if (isShowProgress) {
            ProgressDialogManager.getInstance(context).setProgressMessage("Fetching delivery cities...")
                    .show();
        }

        makeFetchDeliveryCity.enqueue(new CustomRetrofitCallback<DeliveryCityResponseModel>(context) {
            @Override
            public void success(APIBaseResponseModel res) {
                DeliveryCityResponseModel model = (DeliveryCityResponseModel) res;
                deliveryCities = model.getData();
                ProgressDialogManager.getInstance(context).dismiss();
            }

            @Override
            public void error(String errorMessage) {
                ProgressDialogManager.getInstance(context).dismiss();
            }
        });
    }

    private void fetchDeliveryTypesFromServer(boolean isShowProgress, final Context context) {
        // Same pattern, storing into deliveryTypes, which getFirstDeliveryType reads by position.
        Call<DeliveryTypeResponseModel> makeFetchDeliveryType = APIManager.getApiService(context).getDeliveryTypes(Constants.SHOP_ID);
        if (isShowProgress) {
            ProgressDialogManager.getInstance(context).setProgressMessage("Fetching delivery types...").show();
        }

        makeFetchDeliveryType.enqueue(new CustomRetrofitCallback<DeliveryTypeResponseModel>(context) {
            @Override
            public void success(APIBaseResponseModel res) {
                DeliveryTypeResponseModel model = (DeliveryTypeResponseModel) res;
                deliveryTypes = model.getData();
                ProgressDialogManager.getInstance(context).dismiss();
            }

            @Override
            public void error(String errorMessage) {
                ProgressDialogManager.getInstance(context).dismiss();
            }
        });
    }

    private void notifyOrderChangeToAllListeners() {
        // Calling run() directly makes delivery synchronous, on the thread that delivered the
        // response, in registration order.
        for (final NotificationListenerOrder listener : orderListeners) {
            new Runnable() {
                @Override
                public void run() {
                    listener.orderListFetchedSuccessfully(orderList);
                }
            }.run();
        }
    }

    /**
     * The refresh methods always pass false, so reference lists load with no progress dialog; they
     * are the only callers of the private fetchers.
     */
    public void refreshDeliveryTimeSlots(Context context) {
        fetchDeliveryTimeSlotsFromServer(false, context);
    }

    public void refreshCutTypes(Context context) {
        fetchCutTypesFromServer(false, context);
    }

    public void refreshDeliveryCities(Context context) {
        fetchDeliveryCitiesFromServer(false, context);
    }

    public void refreshDeliveryTypes(Context context) {
        fetchDeliveryTypesFromServer(false, context);
    }

}
