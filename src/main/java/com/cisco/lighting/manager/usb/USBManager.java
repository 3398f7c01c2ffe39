package com.cisco.lighting.manager.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.ManagerCallback;
import com.cisco.lighting.controller.model.Device;
import com.cisco.lighting.controller.model.EndPoint;
import com.cisco.lighting.controller.model.Message;
import com.cisco.lighting.controller.model.MessageStatus;
import com.cisco.lighting.controller.model.MessageType;
import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.Node;
import com.cisco.lighting.controller.model.Response;
import com.cisco.lighting.controller.model.UsbAttributes;
import com.cisco.lighting.manager.AbstractManager;
import com.cisco.lighting.request.AbstractRequest;
import com.cisco.lighting.request.Request;
import com.cisco.lighting.request.RequestBuilder;
import com.cisco.lighting.request.RequestGlobalChild;
import com.cisco.lighting.request.RequestParam;
import com.cisco.lighting.request.RequestType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import static com.cisco.lighting.controller.model.MessageStatus.*;

/**
 * The Class USBManager contains implementation to handle all communication happening with Connected USB device.
 * This class also contains methods to open and close the connection with USB device.
 */
public class USBManager extends AbstractManager
{
	/**
	 * Every static field below is shared by all USBManager instances, so a connection opened by
	 * one manager is used and closed by the others.
	 */
	private static final String TAG = "USBManager";
	private UsbSerialDevice serialPort;
	private UsbInterface mInterface;
	private static ReadUsbCallable requestInstance;
	private static final String ACTION_USB_PERMISSION = "com.cisco.lighting.manager.wireless.USB_PERMISSION";

	//	static objects keep a reference to current USB Device connected to Mobile
	private static UsbDevice usbDevice;
	private static UsbDeviceConnection connection;
	private static UsbInterface usbInterface;
	private static UsbEndpoint usbEndpointIn;
	private static UsbEndpoint usbEndpointOut;
	private static byte[] mCurrentSettings;

	
	public USBManager(ManagerCallback callback, ArrayList<AbstractRequest> request)
	{
		super(callback, request);
	}

	/**
	 * Gets the connected USB device.
	 *
	 * @param context the context
	 * @return the connected USB device
	 * */
	public static Device getConnectedUsbDevice(Context context)
	{
		UsbManager manager = (UsbManager)context.getSystemService(Context.USB_SERVICE);
		// This overwrites the remembered device each time, with null when no matching device is
		// attached.
		usbDevice = getConnectedDevice(manager);
		Device device = null;
		if(usbDevice != null)
		{
			device = new Device(Device.DEVICE_TYPE_USB);
			device.setBssid(usbDevice.getDeviceName());
		}
		return  device;
	}
	
	/**
	 * Gets the connected device.
	 *
	 * @param manager the manager
	 * @return the connected device
	 */
	private static UsbDevice getConnectedDevice(UsbManager manager)
	{
		HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
		UsbDevice device = null;
		// The first attached device with both the vendor and product id wins; if several match,
		// which one is picked depends on the map's iteration order.
		for( UsbDevice connectedDevice : deviceList.values() )
		{
			int vendorId = connectedDevice.getVendorId();
			int productId = connectedDevice.getProductId();
			if((vendorId == UsbAttributes.PROLIFIC_VENDOR_ID) && (productId == UsbAttributes.PROLIFIC_PRODUCT_ID))
			{
				device = connectedDevice;
				break;
			}
		}
		return device;
	}

	/**
	 * Compare usb device.
	 *
	 * @param device the device
	 * @return true, if successful
	 */
	public static boolean compareUsbDevice(UsbDevice device)
	{
		boolean result = false;
		if((device != null) && (usbDevice != null))
		{
			result = device.equals(usbDevice);
		}
		return result;
	}

	/**
	 * Should try to auto connect to device.
	 *
	 * @param context the context
	 * @return true, if successful
	 */
	public static boolean shouldTryToAutoConnectToDevice(Context context)
	{
		UsbManager manager = (UsbManager)context.getSystemService(Context.USB_SERVICE);
		// True only when a device is remembered, no connection is open, and that same device is
		// still attached. A detach that kept usbDevice is what makes this true.
		return (usbDevice != null) && (connection == null) && compareUsbDevice(getConnectedDevice(manager));
	}
	
	/**
	 * Disconnect usb device.
	 *
	 * @param shouldDeviceBeReset the should device be reset
	 */
	public static void disconnectUsbDevice(boolean shouldDeviceBeReset)
	{
		// Tell a running read that the device is going away before the connection under it is
		// closed.
		if(requestInstance != null)
		{
			requestInstance.usbDeviceDisconnected();
		}
		// With no open connection nothing is released and usbDevice stays set, even when a reset
		// is asked for.
		if (connection != null)
		{
			if(usbInterface != null)
			{
				// The interface is released before the connection is closed, and the field is
				// cleared so it is not released twice.
				boolean value = connection.releaseInterface(usbInterface);
				Log.e(TAG, "Release Interface : " + value);
				usbInterface = null;
			}
			connection.close();
			// Passing false keeps the device remembered so shouldTryToAutoConnectToDevice can
			// reopen it when it comes back.
			if(shouldDeviceBeReset)
			{
				usbDevice = null;
			}
			connection = null;
		}
	}
	
	/** 
	 * USB device Get removed from Mobile. 
	 * Close the connection with attached Mobile
	 */
	public static void usbDeviceDetached()
	{
		// Keeps usbDevice so the same device can be reconnected automatically.
		disconnectUsbDevice(false);
	}
	
	/**
	 * Method to test USB device is having required permission to perform 
	 * operation on device. Without permission Operation might fail.
	 * 
	 * @param device USB device instance
	 * @return true if device is having permission to Communicate with USB 
	 * device else returns false
	 */
	private static boolean deviceHasPermission(UsbDevice device, UsbManager manager)
	{
		// Also false while no connection is open, so a first connect always goes through the
		// permission request path.
		return  (device != null) &&
				(connection != null) &&
				(manager != null) &&
				(manager.hasPermission(device));
	}
	
	@Override
	public void processDisconnectRequest(MessageType type, String macId)
	{
		// Forgets the device as well, so a later connect must look it up again.
		disconnectUsbDevice(true);
		Message disconnectMessage = new Message(type, getNetworkType());
		disconnectMessage.setMessageStatus(STATUS_OK);
		mCallback.onMessageProcessed(disconnectMessage);
	}

	/**
	 * Method to test USB device is having required permission to perform
	 * operation on device. If permission values are granted then method
	 * returns STATUS_OK else return STATUS_NETWORK_NOT_AVAILABLE
	 *
	 * @return STATUS_OK if network is having permission else
	 * returns STATUS_NETWORK_NOT_AVAILABLE
	 */
	@Override
	protected MessageStatus canLaunchRequest(Context context)
	{
		MessageStatus retVal;
		UsbManager manager = (UsbManager)context.getSystemService(Context.USB_SERVICE);
		// Requests can be launched only over an open connection to a device with permission.
		boolean permission = deviceHasPermission(usbDevice, manager);
		if(!permission)
		{
			retVal = STATUS_NETWORK_NOT_AVAILABLE;
		}
		else
		{
			retVal = STATUS_OK;
		}
		return retVal;
	}
	
	@Override
	protected Message processRequest()
	{
		Message responseMessage;
		switch (mMessageType)
		{
			case TYPE_POWER_ALL_ON:
			{
				responseMessage = processPowerRequest(true);
				break;
			}
			case TYPE_POWER_ALL_OFF:
			{
				responseMessage = processPowerRequest(false);
				break;
			}
			case TYPE_APPLY_TEMPLATE:
			{
				responseMessage = processTemplate();
				break;
			}
			default:
			{
				responseMessage = processAllRequests();
				break;
			}
		}
		return responseMessage;
	}
	
	@Override
	public NetworkType getNetworkType()
	{
		return NetworkType.NETWORK_USB;
	}

	/**
	 * Method to launch USB device connection request. This method 
	 * sets up required channels for communication between Mobile and
	 * USB device
	 * 
	 * @param type Connection message type
	 */
	public void processConnectRequest(MessageType type)
	{
		UsbManager manager = (UsbManager)mContext.getSystemService(Context.USB_SERVICE);
		if (usbDevice == null)
		{
			// Fills the static usbDevice as a side effect; the returned Device is not needed here.
			getConnectedUsbDevice(mContext);
		}
		if (usbDevice == null)
		{
			ArrayList<Device> allDevices = new ArrayList<Device>();
			Message disconnectMessage = new Message(type, getNetworkType());
			disconnectMessage.setMessageStatus(STATUS_NETWORK_NOT_AVAILABLE);
			disconnectMessage.setTargetObject(allDevices);
			mCallback.onMessageProcessed(disconnectMessage);
		}
		else if(deviceHasPermission(usbDevice, manager))
		{
			setupDeviceCommunication(type, manager);
		}
		else
		{
			// The receiver is registered before permission is asked for so the result broadcast is
			// not missed. It also gets attach and detach broadcasts, but acts only on the
			// permission one.
			UsbPermissionReceiver broadcastInstance = new UsbPermissionReceiver(type);
			IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
			filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
			filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
			mContext.registerReceiver(broadcastInstance, filter);
			Intent intent = new Intent(ACTION_USB_PERMISSION);
			PendingIntent permissionIntent = PendingIntent.getBroadcast(mContext, 458, intent, 0);
			manager.requestPermission(usbDevice, permissionIntent);
		}
	}

	/**
	 * Method to Process given USB request object and return status of request
	 * response.
	 *
	 * @param request Input request to be processed
	 * @param executor executor to run the request on, a new one is created if null
	 * @return STATUS_OK if command execution is successful else
	 * the failure status
	 */
	private MessageStatus processSingleRequest(AbstractRequest request, ExecutorService executor)
	{
		MessageStatus retVal;
		// Returns a status for every input; only the last branch touches the device.
		if(request == null)
		{
			retVal = STATUS_ERROR;
		}
		else if(!request.validateInput())
		{
			retVal = STATUS_INVALID_INPUT;
		}
		else if(request.processDelayRequest())
		{
			retVal = STATUS_OK;
		}
		else
		{
			// Each call with a null executor gets its own single thread executor.
			if(executor == null) { executor = Executors.newSingleThreadExecutor();}
			requestInstance = new ReadUsbCallable(request, connection, usbEndpointIn,
					usbEndpointOut, mSwitch.getUserName(), mSwitch.getPassword(), mSwitch.getEnablePassword());
			Future<Response> futureResponse = executor.submit(requestInstance);
			Response response = null;
			request.setContext(mContext);
			request.setInputSwitch(mSwitch);
			try
			{
				// Blocks until the read finishes. An interrupt or a failure inside the callable
				// leaves response null, which maps to STATUS_ERROR below.
				response = futureResponse.get();
			}
			catch (ExecutionException | InterruptedException e)
			{
				e.printStackTrace();
			}
			requestInstance = null;
			Config.debug(TAG, "Usb response " + response);
			if(response == null)
			{
				retVal = STATUS_ERROR;
			}
			else if(response.getStatusCode() == UsbAttributes.SUCCESS)
			{
				retVal = STATUS_OK;
			}
			else if(response.getStatusCode() == UsbAttributes.CHNAGE)
			{
				retVal = STATUS_CHANGE;
			}
			else if(response.getStatusCode() == UsbAttributes.ERROR_AUTHENTICATION_FAILED)
			{
				retVal = STATUS_AUTH_FAILED;
			}
			else if(response.getStatusCode() == UsbAttributes.ERROR_INVALID_COMMAND_PARAMETERS)
			{
				retVal = STATUS_COMMAND_NOT_FOUND;
			}
			else if((response.getStatusCode() == UsbAttributes.ERROR_CANNOT_READ_DATA) ||
					(response.getStatusCode() == UsbAttributes.ERROR_USB_NOT_CONNECTED))
			{
				retVal = STATUS_COMMUNICATION_ERROR;
			}
			else
			{
				retVal = STATUS_ERROR;
			}
			// The request keeps its real status even when the caller is told otherwise below.
			request.setMessageStatus(retVal);

			// A failing optional request does not fail the batch, unless parsing below sets
			// another status.
			if(!request.isRequestMandatory())
			{
				retVal = STATUS_OK;
			}

			try
			{
				if(request.hasResponseToParse(response))
				{
					long startingParseTime = System.currentTimeMillis();
					Config.debug(TAG, "processAllRequests RESPONSE ::" + response.getResponse());
					request.parseResponse(response);
					long parsingTime = System.currentTimeMillis() - startingParseTime;
					Config.debug(TAG, "processAllRequests request parsing took "
							+ parsingTime + " ms.");
					// When there is a response to parse, the request's own status after parsing
					// replaces the one derived from the code above.
					retVal = request.getMessageStatus();
				}
			}
			catch(Exception e)
			{
				Config.error(TAG, "processAllRequests failed with Exception", e);
				retVal = STATUS_PARSING_ERROR;
			}
			// Runs whether or not the command succeeded.
			generateSwitchObject(request);
		}
		return retVal;
	}

	/**
	 * Processes all queued requests one after another. For dependant calls
	 * all inputs are validated first and processing stops at the first failure.
	 *
	 * @return message holding the switch on success, else the failed request type
	 */
	private Message processAllRequests()
	{
		// Only TYPE_SET_CONFIGURATION_1 is treated as a chain of dependant calls.
		boolean dependantCalls = (mMessageType == MessageType.TYPE_SET_CONFIGURATION_1);
		if((mRequest != null) && dependantCalls)
		{
			for(AbstractRequest request : mRequest)
			{
				// All inputs are checked before anything is sent, so an invalid input leaves the
				// device untouched.
				if(!request.validateInput())
				{
					Message invalidMessage = new Message(mMessageType, getNetworkType());
					invalidMessage.setMessageStatus(STATUS_INVALID_INPUT);
					return invalidMessage;
				}
			}
		}
		// One executor for the whole batch keeps the requests on a single thread, in list order.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		MessageStatus finalStatus = STATUS_OK;
		RequestType failedRequestType = null;
		for(AbstractRequest request : mRequest)
		{
			long startTime = System.currentTimeMillis();
			Config.debug(TAG, "processAllRequests next Request is " + request.getRequestType());
			MessageStatus status = processSingleRequest(request, executor);
			Config.debug(TAG, "processAllRequests next Request is " + request.getRequestType());
			if(status != STATUS_OK)
			{
				finalStatus = status;
				failedRequestType = request.getRequestType();
				// Independent calls go on after a failure; the message then reports the status and
				// type of the last request that failed.
				if(dependantCalls)
				{
					break;
				}
			}
			Config.debug(TAG, "processAllRequests request completed with status " + status + ", took "
					+ (System.currentTimeMillis() - startTime) + " ms.");
		}
		Message responseMessage = new Message(mMessageType, getNetworkType());
		responseMessage.setMessageStatus(finalStatus);
		if(finalStatus != STATUS_OK)
		{
			responseMessage.setTargetObject(failedRequestType);
		}
		else
		{
			responseMessage.setSwitch(mSwitch);
			responseMessage.setTargetObject(mSwitch);
		}
		return responseMessage;
	}

	/**
	 * Switches power of all valid endpoints on or off.
	 *
	 * @param on true to power on, false to power off
	 * @return the result message
	 */
	private Message processPowerRequest(boolean on)
	{
		Message responseMessage;
		try
		{
			ArrayList<AbstractManager.TEndpoint> currentEndpoints = createCurrentEndpointList();
			ArrayList<Request> requestList = createCheckRequest(currentEndpoints, on);
			// This replaces the queued requests with one power request per valid endpoint.
			mRequest = RequestBuilder.buildTestEndpointRequest(requestList, NetworkType.NETWORK_USB);
			responseMessage = processAllRequests();
		}
		catch(Exception e)
		{
			responseMessage = new Message(mMessageType, getNetworkType());
			responseMessage.setMessageStatus(STATUS_ERROR);
			// Any exception while building or sending is reported as a failed inline power
			// request.
			responseMessage.setTargetObject(RequestType.REQUEST_POWER_INLINE);
		}
		return responseMessage;
	}

	/**
	 * Builds the list of valid endpoints of the current switch with their power state.
	 *
	 * @return the endpoint list
	 */
	private ArrayList<AbstractManager.TEndpoint> createCurrentEndpointList()
	{
		ArrayList<AbstractManager.TEndpoint> endpoints = new ArrayList<AbstractManager.TEndpoint>();
		for(EndPoint endPoint : mSwitch.getEndpointList())
		{
			if(EndPoint.isValidEndpoint(endPoint))
			{
				AbstractManager.TEndpoint tEndpoint = new AbstractManager.TEndpoint();
				tEndpoint.portId = endPoint.getPortId();
				tEndpoint.original = endPoint.getPowerState();
				// Toggle of the stored state: 1 gives 0, and any other value, for example 0 or 2,
				// gives 1.
				tEndpoint.changed = (tEndpoint.original == Node.PowerState.POWER_ON) ? Node.PowerState.POWER_OFF : Node.PowerState.POWER_ON;
				endpoints.add(tEndpoint);
			}
		}
		return endpoints;
	}

	/**
	 * Creates one power request per endpoint.
	 *
	 * @param reportList endpoints to switch
	 * @param makeOn true to power on, false to power off
	 * @return the request list
	 */
	private ArrayList<Request> createCheckRequest(ArrayList<AbstractManager.TEndpoint> reportList, boolean makeOn)
	{
		ArrayList<Request> requestList = new ArrayList<Request>();
		for(AbstractManager.TEndpoint tEndpoint : reportList)
		{
			Request request = new Request();
			request.addParam(RequestParam.PARAM_PORT_ID, tEndpoint.portId);
			// Every endpoint gets the same requested state; the toggled value above is not used
			// here.
			request.addParam(RequestParam.PARAM_POWER_STATE, makeOn ? Node.PowerState.POWER_ON : Node.PowerState.POWER_OFF);
			requestList.add(request);
		}
		return requestList;
	}

	/**
	 * Applies a template: every parent request is processed followed by its
	 * child commands, stopping at the first failure.
	 *
	 * @return message holding the switch on success, else the failed command
	 */
	@SuppressWarnings("unchecked")
	private Message processTemplate()
	{
		MessageStatus status = STATUS_OK;
		String errorMessage = null;
		if((mRequest != null) && !mRequest.isEmpty())
		{
			// The status check in the loop condition stops the outer loop after a child command
			// fails, because the break below only leaves the child loop.
			for(int i = 0; (i < mRequest.size()) && (status == STATUS_OK); i++)
			{
				AbstractRequest parentRequest = mRequest.get(i);
				status = processSingleRequest(parentRequest, null);
				if(status != STATUS_OK)
				{
					errorMessage = parentRequest.getRequestCommand(NetworkType.NETWORK_USB);
					break;
				}
				// The child list comes from the parent request, so children run only after their
				// parent succeeds.
				ArrayList<String> childCommands = (ArrayList<String>) parentRequest.getRequestMessage()
						.getParam(RequestParam.PARAM_CHILD_COMMAND_LIST);
				if((childCommands != null) && !childCommands.isEmpty())
				{
					for(String childCommand : childCommands)
					{
						Request childInput = new Request();
						childInput.addParam(RequestParam.PARAM_CHILD_HIDDEN_COMMAND, childCommand);
						AbstractRequest childRequest = new RequestGlobalChild(childInput, NetworkType.NETWORK_USB);
						status = processSingleRequest(childRequest, null);
						if(status != STATUS_OK)
						{
							errorMessage = childRequest.getRequestCommand(NetworkType.NETWORK_USB);
							break;
						}
					}
				}
			}
		}
		else
		{
			// An empty or missing template fails with a null error message.
			status = STATUS_ERROR;
		}
		mSwitch.printSwitchDetails();
		Message responseMessage = new Message(mMessageType, getNetworkType());
		responseMessage.setMessageStatus(status);
		if(status == STATUS_OK)
		{
			responseMessage.setSwitch(mSwitch);
			responseMessage.setTargetObject(mSwitch);
		}
		else
		{
			responseMessage.setTargetObject(errorMessage);
		}
		return responseMessage;
	}
	
	/**
	 * Opens the USB device, finds the serial port and sets up the
	 * bulk Read/Write endpoints.
	 * 
	 * @param type Current Received message status
	 * @param manager USBManager object to perform operation on USB device
	 */
	private void setupDeviceCommunication(MessageType type, UsbManager manager)
	{
		if (usbDevice == null)
		{
			returnResponse(type, false);
		} 
		else
		{
			// A connection left open by an earlier setup is closed before a new one is opened.
			disconnectUsbDevice(false);
			connection = manager.openDevice(usbDevice);
			if (connection == null)
			{
				returnResponse(type, false);
				return;
			}
			// Endpoints found by an earlier setup do not count for this one.
			usbEndpointIn = null;
			usbEndpointOut = null;
			int interfaceIndex = -1;
			// interfaceIndex is fixed at -1, so interface 0 is always the one claimed here.
			mInterface = usbDevice.getInterface(interfaceIndex < 0 ? 0 : interfaceIndex);
			if (connection.claimInterface(mInterface, true))
				Log.i("", "Interface succesfully claimed");
			else
				Log.i("", "Interface could not be claimed");

			serialPort = UsbSerialDevice.createUsbSerialDevice(usbDevice, connection);

			if (serialPort != null)
			{
				if (serialPort.open())
				{
					// Scans every interface. If several hold bulk endpoints, the last IN and OUT
					// found win, and usbInterface is left at the last interface scanned.
					for (int k = 0; k < usbDevice.getInterfaceCount(); k++) {
						usbInterface = usbDevice.getInterface(k);
						for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
							UsbEndpoint endPoint = usbInterface.getEndpoint(j);
							if (endPoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
								if (endPoint.getDirection() == UsbConstants.USB_DIR_IN) {
									usbEndpointIn = endPoint;
								} else if (endPoint.getDirection() == UsbConstants.USB_DIR_OUT) {
									usbEndpointOut = endPoint;
								}
							}
						}
					}
				} else
				{
					Config.debug("UsbManager", "PORT NOT OPEN " + usbDevice);
				}
			} else
			{
				Config.debug("UsbManager", "PORT IS NULL " + usbDevice);
			}

			// Success is reported only when both bulk endpoints were found.
			if ((usbEndpointIn != null) && (usbEndpointOut != null) &&
					(connection != null))
			{
				boolean result = connection.claimInterface(usbInterface, true);
				Config.debug("", "" + result);
				initializeCommunication();
				returnResponse(type, true);
			}
			else
			{
				Config.debug("", "Cannot find required endpoint for Interface");
				disconnectUsbDevice(false);
				returnResponse(type, false);
			}
		}
	}
	
	/**
	 * Send response to process which is waiting for connection operation
	 * to over
	 * 
	 * @param type Response message type
	 * @param success Connection operation state
	 */
	private void returnResponse(MessageType type, boolean success)
	{
		// Connect results always carry an empty device list as their target.
		ArrayList<Device> allDevices = new ArrayList<Device>();
		Message disconnectMessage = new Message(type, getNetworkType());
		disconnectMessage.setMessageStatus(success ? STATUS_OK : STATUS_ERROR);
		disconnectMessage.setTargetObject(allDevices);
		mCallback.onMessageProcessed(disconnectMessage);
	}
	
	/**
	 * Sends the vendor control requests that prepare the serial port,
	 * then applies 8N1 line settings.
	 */
	private void initializeCommunication()
	{
		int open = 0x00000040;
		int set_baudrate = 0x01;
		int baudRate = 0x00000800; // baudrate
		connection.controlTransfer(open, set_baudrate, baudRate, 0, null, 0, 10);
		connection.controlTransfer(open, set_baudrate, baudRate, 1, null, 0, 10);
		int ftdi_dtr = 0x0000;
		int ftdi_dtr_rst = 0x0000;
		int ftdi_dtr_set = 0x0001;
		int wValue2 = 0x0000;
		connection.controlTransfer(open, ftdi_dtr, ftdi_dtr_rst, wValue2, null, 0, 0);
		connection.controlTransfer(open, ftdi_dtr, ftdi_dtr_set, wValue2, null, 0, 0);
		int ftdi_rts2 = 0x0000;
		int ftdi_rts_set = 0x0002;
		connection.controlTransfer(open, ftdi_rts2, ftdi_rts_set, wValue2, null, 0, 0);
		// The current line settings must be read first, because setLineSettings compares against
		// them and copies bytes from them.
		readCurrentLineSettings();
		setLineSettings(UsbAttributes.DATA_BITS.DATA_8_BIT, UsbAttributes.PARITY.PARITY_NONE, UsbAttributes.STOP_BITS.STOP_1_BIT);
	}

	/**
	 * Reads the current line coding of the device.
	 */
	private void readCurrentLineSettings()
	{
		final int USBSER_REQ_GET_LINE_CODING = 0x21;
		int stopByte = 0;
		int parity = 0;
		// Line coding structure is 7 bytes long
		byte[] buffer = new byte[7];
		connection.controlTransfer(0xA1, USBSER_REQ_GET_LINE_CODING, stopByte, parity, buffer, buffer.length, 10);
		mCurrentSettings = buffer;
	}

	/**
	 * Writes the given line coding to the device if it differs from the current one.
	 */
	private void setLineSettings(UsbAttributes.DATA_BITS dataBits, UsbAttributes.PARITY parity, UsbAttributes.STOP_BITS stopBits)
	{
		// Line coding layout used here: bytes 0 to 3 hold the baud rate, 4 the stop bits, 5 the
		// parity and 6 the data bits.
		byte[] newSettings = new byte[7];
		byte[] baudBytes = UsbAttributes.getBaudBytes();
		newSettings[0] = baudBytes[0];
		newSettings[1] = baudBytes[1];
		newSettings[2] = baudBytes[2];
		newSettings[3] = baudBytes[3];
		newSettings[4] = UsbAttributes.getStopBitByte(stopBits);
		newSettings[5] = UsbAttributes.getParityByte(parity);
		newSettings[6] = UsbAttributes.getDataBitByte(dataBits);
		// Nothing is written when the device already has exactly these settings.
		if(!Arrays.equals(newSettings, mCurrentSettings))
		{
			// The new baud rate is sent first with the device's current stop, parity and data
			// bytes, and only then with the requested ones.
			newSettings[4] = mCurrentSettings[4];
			newSettings[5] = mCurrentSettings[5];
			newSettings[6] = mCurrentSettings[6];
			connection.controlTransfer(UsbAttributes.USB_REQUEST_ID_SETTINGS, UsbAttributes.SET_CONTROL_LINE_STATE, 0, 0, null, 0, 0);
			connection.controlTransfer(UsbAttributes.USB_REQUEST_ID_SETTINGS, UsbAttributes.SET_LINE_CODING, 0, 0, newSettings,	newSettings.length, 0);
			newSettings[4] = UsbAttributes.getStopBitByte(stopBits);
			newSettings[5] = UsbAttributes.getParityByte(parity);
			newSettings[6] = UsbAttributes.getDataBitByte(dataBits);
			connection.controlTransfer(UsbAttributes.USB_REQUEST_ID_SETTINGS, UsbAttributes.SET_LINE_CODING, 0, 0,	newSettings, newSettings.length, 10);
			connection.controlTransfer(0x40, 0x01, 0, 0, null, 0, 10);
			// Remembering what was written makes a later call with the same settings a no-op.
			mCurrentSettings = newSettings;
		}
	}

	/** Receives the result of the USB permission request */
	@SuppressWarnings("deprecation")
	private class UsbPermissionReceiver extends BroadcastReceiver
	{
		private MessageType type;

		/**
		 * Instantiates a new usb permission receiver.
		 * @param type the type
		 * 
		 */
		public UsbPermissionReceiver(MessageType type)
		{
			super();
			this.type = type;
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			// Taken from every broadcast this receiver gets, including attach and detach, before
			// the action is checked.
			usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
			if (ACTION_USB_PERMISSION.equals(action))
			{
				synchronized (this)
				{
					boolean permission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
					if(permission)
					{
						if(usbDevice != null)
						{
							// An existing connection is closed first so setup opens a fresh one.
							if (connection != null)
							{
								if(usbInterface != null)
								{
									connection.releaseInterface(usbInterface);
									usbInterface = null;
								}
								connection.close();
								connection = null;
							}
							UsbManager manager = (UsbManager)context.getSystemService(Context.USB_SERVICE);
							setupDeviceCommunication(type, manager);
						}
					}
					else
					{
						Config.debug("", "permission denied for device " + String.valueOf(usbDevice));
						returnResponse(type, false);
					}
				}
				// Unregistered only after the permission result. Attach and detach broadcasts
				// leave it registered.
				context.unregisterReceiver(this);
			}
		}
	}
}
