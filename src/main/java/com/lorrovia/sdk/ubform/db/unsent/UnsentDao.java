package com.lorrovia.sdk.ubform.db.unsent;

import com.lorrovia.sdk.ubform.net.UnsentRequest;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

/**
 * DAO for the unsentRequests data.
 */
public interface UnsentDao {

    /**
     * Insert method for an UnsentRequest.
     *
     * @param request
     */
    Flow<Integer> insert(UnsentRequest request);

    /**
     * Deletes the given requests as a batch, unlike insert, which takes one request at a time.
     */
    Flow<Integer> delete(List<UnsentRequest> requests);

    /**
     * Return all unsentRequests in db.
     *
     * @return List of UnsentRequest
     */
    Flow<List<UnsentRequest>> getAll();
}
