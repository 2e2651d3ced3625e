package packs;

import java.util.Map;

import async.PendingResult;

/** The asset-pack service: takes the installed packs' states and answers through the result. */
public interface PackService {
    PendingResult syncPacks(Map<String, Object> states);
}
