/*
 * Lazily created singleton that finds one Passport by user name or by id, scanning every object
 * sem yields in order and returning null when none matches.
 */
package com.mieshi.boss.authorize.service;

import com.mieshi.boss.authorize.model.Passport;
import com.xuanzhi.tools.db.SimpleEntityManager;

public class PassportManager {

	private static PassportManager self;

	private SimpleEntityManager<Passport> sem = new SimpleEntityManager<Passport>(Passport.class);

	public static synchronized PassportManager getInstance() {
		if (self == null) {
			self = new PassportManager();
		}
		return self;
	}

	public Passport getPassport(String userName) {
		for (Passport p : sem.getObjects()) {
			// Records with a null name are skipped, so a null userName never matches; when names
			// repeat, the first in sem's order wins.
			if (p.getUserName() != null && p.getUserName().equals(userName)) {
				return p;
			}
		}
		return null;
	}

	public Passport getPassport(long id) {
		for (Passport p : sem.getObjects()) {
			if (p.getId() == id) {
				return p;
			}
		}
		return null;
	}

}
