package com.cisco.lighting.manager.wireless;

import com.cisco.lighting.controller.model.ImageDetails;
import com.cisco.lighting.controller.model.Response;
import com.cisco.lighting.manager.cco.BaseCCOManager;

public interface ICCOHttpClient extends IHttpClient {

    /**
     * do a HTTP download of supplied image file archive.
     *
     * @return Response from the server/parser.
     * @throws Exception
     */
    Response downloadFile(ImageDetails imgUrl, BaseCCOManager.CCOCallback callback) throws Exception;
}
