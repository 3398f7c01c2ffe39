/*
 * Builds JSON request bodies for the Day-N REST calls from an NRequestInput's entries, an NUser,
 * or plain string arguments, as static helpers. Each method reads values under the
 * INRequestConstants keys, assembles JSONObject and JSONArray trees, and returns the serialized
 * string. org.json escapes "/" as "\/" when serializing, so the locate and power builders
 * post-process the string to send their URLs with plain slashes. Each builder that casts getEntry
 * results relies on the caller having stored the matching type under each key, or a
 * ClassCastException is thrown.
 */
package com.cisco.lighting.day_n.request;

import android.text.TextUtils;

import com.cisco.lighting.day_n.controller.model.NSwitch;
import com.cisco.lighting.day_n.controller.model.NUser;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json Writer class.
 */
public class JSONWriter extends NRequestInput {

  /**
   * This method converts the request map into JSON.
   * 
   * @param a_Input request input holding the map
   * @return JSON string, or null if the map is empty
   */
  public static String buildGenericJSON(final NRequestInput a_Input) throws JSONException {

    String jsonStr = null;
    JSONObject jsonObj = null;
    // A null or empty map yields null rather than "{}", so callers must handle a missing body.
    if (a_Input.mRequestMap != null && !a_Input.mRequestMap.isEmpty()) {
      Iterator<String> iterator = a_Input.mRequestMap.keySet().iterator();
      jsonObj = new JSONObject();
      while (iterator.hasNext()) {
        String key = iterator.next();
        // Every value is cast to String, so any other type throws ClassCastException; putOpt skips
        // null values, so keys mapped to null are left out of the output.
        String value = (String) a_Input.mRequestMap.get(key);
        jsonObj.putOpt(key, value);
      }

      jsonStr = jsonObj.toString();
    }

    return jsonStr;
  }


  /**
   * This method builds the login JSON from the user.
   * 
   * @param a_Input user with credentials
   * @return JSON string, or null if the user is null
   */
  public static String buildLoginJSON(final NUser a_Input) {

    String jsonStr = null;
    JSONObject inputJSON = null;
    if (a_Input != null) {
      inputJSON = new JSONObject();
      // org.json's put with a null value removes the key, so a null user name or password leaves
      // that field out instead of sending null.
      try {
        inputJSON.put(INRequestConstants.PARAM_USERNAME, a_Input.getUserName());
        inputJSON.put(INRequestConstants.PARAM_PASSWORD, a_Input.getPassword());
      } catch (JSONException e) {
      }

      jsonStr = inputJSON.toString();
    }

    return jsonStr;
  }

  public static String buildGetSwitchesJSON(String... params) throws JSONException {
    String jsonStr = null;
    JSONObject inputJSON = null;
    int index = 0;
    // Null or zero arguments give null, not an empty object.
    if (params != null && params.length > 0) {
      inputJSON = new JSONObject();
      String paramNames[] =
          new String[] {INRequestConstants.PARAM_SWITCH_TYPE, INRequestConstants.PARAM_CAMPUSID,
              INRequestConstants.PARAM_BLGID, INRequestConstants.PARAM_FLRID,
              INRequestConstants.PARAM_ZNID, INRequestConstants.PARAM_START_INDEX,
              INRequestConstants.PARAM_END_INDEX};
      // Values are matched to names by position: type, campus, building, floor, zone, start index,
      // end index; e.g. ("0", "c1") yields {"type":"0","campusId":"c1"}. A null argument is
      // skipped by putOpt but still uses up its slot, and an eighth argument overruns paramNames
      // with ArrayIndexOutOfBoundsException.
      for (String value : params) {
        inputJSON.putOpt(paramNames[index], value);
        index++;

      }

      jsonStr = inputJSON.toString();
    }

    return jsonStr;
  }

  public static String buildSwitchLocationJSON(NRequestInput a_Input) throws JSONException {

    String jsonStr = null;
    if (a_Input != null) {
      // The list under PARAM_SWITCHES must be present, since the loop below dereferences it
      // directly.
      ArrayList<NSwitch> list =
          (ArrayList<NSwitch>) a_Input.getEntry(INRequestConstants.PARAM_SWITCHES);
      JSONObject inputJSON = new JSONObject();

      JSONArray switchArray = new JSONArray();

      for (NSwitch item : list) {

        JSONObject inputJSONSwitch = new JSONObject();
        inputJSONSwitch.put(INRequestConstants.PARAM_UUID, item.getUuid());
        // The nested location object is only attached when the switch reports a location, so
        // unplaced switches send just their uuid.
        if (item.isLocationAvailable()) {

          JSONObject location = new JSONObject();
          location.put(INRequestConstants.PARAM_CAMPUSID, item.getCampusId());
          location.putOpt(INRequestConstants.PARAM_BLGID, item.getBuildingId());
          location.putOpt(INRequestConstants.PARAM_FLRID, item.getFloorId());
          location.putOpt(INRequestConstants.PARAM_ZNID, item.getZoneId());

          inputJSONSwitch.putOpt(INRequestConstants.PARAM_LOCATION, location);
        }

        // Map coordinates form a separate object, sent only when a map location is flagged,
        // independent of the location check above.
        if (item.isMapLocationAvailable()) {

          JSONObject mapLocation = new JSONObject();

          mapLocation.putOpt(INRequestConstants.PARAM_X, item.getMapX());
          mapLocation.putOpt(INRequestConstants.PARAM_Y, item.getMapY());
          mapLocation.putOpt(INRequestConstants.PARAM_Z, item.getMapZ());

          inputJSONSwitch.putOpt(INRequestConstants.PARAM_MAP_LOCATION, mapLocation);
        }

        // Switches are appended in list order.
        switchArray.put(inputJSONSwitch);
      }

      inputJSON.putOpt(INRequestConstants.PARAM_SWITCHES, switchArray);

      jsonStr = inputJSON.toString();
    }

    return jsonStr;
  }


  /**
   * Function to generate locate switch json.
   * 
   * @param a_Input
   *          NRequestInput
   * @return String
   * @throws JSONException
   */
  public static String buildLocateSwitchJSON(final NRequestInput a_Input) throws JSONException {
    JSONObject inputJSON = new JSONObject();
    String uuid = (String) a_Input.getEntry(INRequestConstants.PARAM_UUID);
    inputJSON.putOpt(INRequestConstants.PARAM_UUID, uuid);
    // Locate sends empty command fields; the fixed location_url carries the path the server
    // executes.
    inputJSON.putOpt(INRequestConstants.PARAM_COMMAND, "");
    inputJSON.putOpt(INRequestConstants.PARAM_COMMAND_URL, "");
    inputJSON.putOpt(INRequestConstants.PARAM_LOCATION_URL,
        "/level/15/exec/-/test/switch-locate/CR");

    // toString escapes every slash, e.g. "\/level\/15\/exec..."; this replace turns them back into
    // plain "/" throughout the whole body, uuid included.
    return inputJSON.toString().replace("\\/", "/");

  }


  /**
   * Function to generate change power state json.
   * 
   * @param a_Input
   *          NRequestInput
   * @return String
   * @throws JSONException
   */
  public static String buildChangeEndpointPowerJSON(final NRequestInput a_Input)
      throws JSONException {

    String uuid = (String) a_Input.getEntry(INRequestConstants.PARAM_UUID);

    JSONObject inputJSON = new JSONObject();

    inputJSON.putOpt(INRequestConstants.PARAM_UUID, uuid);

    inputJSON.putOpt(INRequestConstants.PARAM_COMMAND, "");

    inputJSON.putOpt(INRequestConstants.PARAM_COMMAND_URL, "");

    StringBuilder url = new StringBuilder();
    url.append("/level/15/interface/");

    String port = (String) a_Input.getEntry(INRequestConstants.PARAM_PORT);
    // State must be stored as an Integer; a missing state throws NullPointerException on unboxing,
    // and a missing port throws on the replace below.
    int state = (Integer) a_Input.getEntry(INRequestConstants.PARAM_POWER_STATE);


    // Port slashes are masked so they survive the unescaping of "\/" below
    url.append(port.replace("/", "$$"));
    // Any state other than POWER_ON, including unexpected values, produces the shutdown path.
    if (state == INRequestConstants.POWER_ON) {
      url.append("/-/no/shutdown");
    } else {
      url.append("/-/shutdown");
    }

    inputJSON.putOpt(INRequestConstants.PARAM_LOCATION_URL, url.toString());

    // Worked example: port "Gi1/0/1" is masked as "Gi1$$0$$1", toString escapes the path slashes,
    // the first replace restores them, and the second turns each "$$" into "\/", giving
    // "/level/15/interface/Gi1\/0\/1/-/no/shutdown" with only the port's own slashes escaped.
    return inputJSON.toString().replace("\\/", "/").replace("$$", "\\/");

  }

  /**
   * Function to generate interface json.
   * 
   * @param a_Input
   *          NRequestInput
   * @return String
   * @throws JSONException
   */
  public static String buildGetInterfacesJSON(final NRequestInput a_Input) throws JSONException {

    String uuid = (String) a_Input.getEntry(INRequestConstants.PARAM_UUID);

    JSONObject inputJSON = new JSONObject();

    inputJSON.putOpt(INRequestConstants.PARAM_UUID, uuid);

    return inputJSON.toString();

  }

  /**
   * Function to generate post map json.
   * 
   * @param a_Input
   *          NRequestInput
   * @return String
   * @throws JSONException
   */
  public static String buildPostMapJSON(final NRequestInput a_Input) throws JSONException {

    String name = (String) a_Input.getEntry(INRequestConstants.PARAM_NAME);

    JSONObject inputJSON = new JSONObject();

    inputJSON.putOpt(INRequestConstants.PARAM_NAME, name);

    // Campus, building and floor are nested under "location"; any id that is null is omitted by
    // putOpt.
    JSONObject location = new JSONObject();
    String campus = (String) a_Input.getEntry(INRequestConstants.PARAM_CAMPUSID);
    location.putOpt(INRequestConstants.PARAM_CAMPUSID, campus);
    String blgId = (String) a_Input.getEntry(INRequestConstants.PARAM_BLGID);
    location.putOpt(INRequestConstants.PARAM_BLGID, blgId);
    String flrId = (String) a_Input.getEntry(INRequestConstants.PARAM_FLRID);
    location.putOpt(INRequestConstants.PARAM_FLRID, flrId);

    inputJSON.putOpt(INRequestConstants.PARAM_LOCATION, location);

    return inputJSON.toString();

  }

  @SuppressWarnings("unchecked")
  public static String buildDeleteHealthCheckJSON(final NRequestInput a_Input) throws JSONException {

    JSONObject input = new JSONObject();

    JSONArray healthChecks = new JSONArray();

    // The list must be non-null; each id is wrapped as its own {"healthcheckId": id} object.
    ArrayList<String> localList =
        (ArrayList<String>) a_Input.getEntry(INRequestConstants.PARAM_HEALTHCHECKS);
    for (String item : localList) {
      JSONObject jsonObject = new JSONObject();
      jsonObject.putOpt(INRequestConstants.PARAM_HEALTHCHECK_ID, item);     
      healthChecks.put(jsonObject);
    }

    input.putOpt(INRequestConstants.PARAM_HEALTHCHECKS, healthChecks);

    return input.toString();
  }


  @SuppressWarnings("unchecked")
  public static String buildPostHealthCheckJSON(final NRequestInput a_Input) throws JSONException {

    JSONObject inputHealthCheck = new JSONObject();

    inputHealthCheck.putOpt(INRequestConstants.PARAM_HEALTHCHECK_NAME,
        a_Input.getEntry(INRequestConstants.PARAM_HEALTHCHECK_NAME));
    // Status is always sent as the string "1", taken from POWER_ON.
    inputHealthCheck.putOpt(INRequestConstants.PARAM_STATUS,
        String.valueOf(INRequestConstants.POWER_ON));
    inputHealthCheck.putOpt(INRequestConstants.PARAM_HEALTHCHECK_START,
        a_Input.getEntry(INRequestConstants.PARAM_HEALTHCHECK_START));
    inputHealthCheck.putOpt(INRequestConstants.PARAM_HEALTHCHECK_END,
        a_Input.getEntry(INRequestConstants.PARAM_HEALTHCHECK_END));
    inputHealthCheck.putOpt(INRequestConstants.PARAM_HEALTHCHECK_REPEAT,
        a_Input.getEntry(INRequestConstants.PARAM_HEALTHCHECK_REPEAT));

    ArrayList<String> localList =
        (ArrayList<String>) a_Input.getEntry(INRequestConstants.PARAM_EMAIL_LIST);
    // The emails key is omitted entirely when the list is null or empty, rather than sent as an
    // empty array.
    if (localList != null && !localList.isEmpty()) {
      JSONArray emails = new JSONArray();
      for (String email : localList) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.putOpt(INRequestConstants.PARAM_EMAIL, email);
        emails.put(jsonObject);
      }

      inputHealthCheck.putOpt(INRequestConstants.PARAM_EMAIL_LIST, emails);
    }


    JSONObject target = new JSONObject();

    // Campus is added whenever non-null, while building, floor and zone below are also dropped
    // when they are empty strings, since TextUtils.isEmpty treats null and "" alike.
    target.putOpt(INRequestConstants.PARAM_CAMPUSID,
        a_Input.getEntry(INRequestConstants.PARAM_CAMPUSID));

    String buildingId = (String) a_Input.getEntry(INRequestConstants.PARAM_BLGID);

    if (!TextUtils.isEmpty(buildingId)) {
      target.putOpt(INRequestConstants.PARAM_BLGID, a_Input.getEntry(INRequestConstants.PARAM_BLGID));
    }

    String floorId = (String) a_Input.getEntry(INRequestConstants.PARAM_FLRID);
    if (!TextUtils.isEmpty(floorId)) {
      target.putOpt(INRequestConstants.PARAM_FLRID, a_Input.getEntry(INRequestConstants.PARAM_FLRID));
    }

    String znId = (String) a_Input.getEntry(INRequestConstants.PARAM_ZNID);
    if (!TextUtils.isEmpty(znId)) {
      target.putOpt(INRequestConstants.PARAM_ZNID, a_Input.getEntry(INRequestConstants.PARAM_ZNID));
    }

    // The target object is always included, even if no ids were set and it is empty.
    inputHealthCheck.putOpt(INRequestConstants.PARAM_HEALTHCHECK_TARGET, target);

    return inputHealthCheck.toString();
  }

}
