package com.application.sportscapping.model.homedetailpojo;

/**
 * Only the type of SportsPojo's upcoming games field; nothing reads or fills it.
 */
public class UpcomingGames {
}
