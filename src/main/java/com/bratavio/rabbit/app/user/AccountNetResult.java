/*
 * Plain carrier with two public fields, both null until a model sets them; it has no getters and
 * does no copying.
 */
package com.bratavio.rabbit.app.user;

import com.bratavio.rabbit.app.common.bean.CountryFlagBean;
import com.bratavio.rabbit.app.user.bean.TutuAccountInfo;

import java.util.List;

/**
 * What the account models hand to their views: the account of a login or registration, or the
 * countries of the area-code list.
 */
public class AccountNetResult {

    public TutuAccountInfo tutuAccountInfo;
    public List<CountryFlagBean> countryFlagList;
}
