package com.lorrovia.sdk.ubform.db.campaign;

import com.lorrovia.sdk.ubform.eventengine.EventCampaign;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

/**
 * DAO for campaign data.
 */
public interface CampaignDao {

    /**
     * Insert method for campaigns.
     * @param campaigns list of [EventCampaign](x-source-tag://EventCampaign)
     */
    Flow<Integer> insert(List<EventCampaign> campaigns);

    /**
     * Update method for the count of a campaign.
     * @param id id of the campaign
     * @param count new count
     */
    Flow<Integer> updateCount(String id, int count);

    /**
     * Deletes all campaigns in db.
     */
    Flow<Integer> deleteAll();

    /**
     * Return all campaigns in db.
     * @return  List of [EventCampaign](x-source-tag://EventCampaign)
     */
    Flow<List<EventCampaign>> getAll();

    /**
     * Takes whole EventCampaign objects, unlike updateCount, which changes only the count of one
     * campaign id.
     */
    Flow<Integer> update(List<EventCampaign> campaignList);
}
