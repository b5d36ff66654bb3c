package com.selnelio.meetapp.datastruct;

/**
 * One row of the search results: a member as the Matches list shows one (id, picture, name, age,
 * request count and match percent); the status is left unused.
 */
public class SearchResultStructure extends MatchStructure {
}
