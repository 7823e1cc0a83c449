/*
 * Pairs a User with a UserDetail that holds two lists, one of AgeType and one of JobType entries.
 * Both levels are plain fields, set and read directly.
 */
package com.norlano.GasApp.bean;

import java.util.List;

public class UserCenter {

    private User user;
    private UserDetail userDetail;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public UserDetail getUserDetail() {
        return userDetail;
    }

    public void setUserDetail(UserDetail userDetail) {
        this.userDetail = userDetail;
    }

    /**
     * Static nested, so it can be created without a UserCenter. Its getters hand back the stored
     * list itself, so a caller's edits show here too, and they return null until set.
     */
    public static class UserDetail {

        private List<AgeType> ageTypeList;
        private List<JobType> jobTypeList;

        public List<AgeType> getAgeTypeList() {
            return ageTypeList;
        }

        public void setAgeTypeList(List<AgeType> ageTypeList) {
            this.ageTypeList = ageTypeList;
        }

        public List<JobType> getJobTypeList() {
            return jobTypeList;
        }

        public void setJobTypeList(List<JobType> jobTypeList) {
            this.jobTypeList = jobTypeList;
        }
    }
}
