package com.norsazo.entity.marketdataupdater;

import java.util.List;

/**
 * The answer to an update check: the market data files changed since the given timestamp.
 */
public class MarketDataUpdate {

    private List<String> updatedFiles;

    public List<String> getUpdatedFiles() {
        return updatedFiles;
    }

    public void setUpdatedFiles(List<String> updatedFiles) {
        this.updatedFiles = updatedFiles;
    }
}
