/*
 * A page of WorldModel items, plus author_topped mapping string keys to Boolean flags.
 */
package com.jalrofen.together.model;

import java.util.Map;

public class WorldCreationsData extends PageModel<WorldModel> {

    public Map<String, Boolean> author_topped;
}
