package com.caldarex.messagesdk;

public final class R {
	private R () {  }
}
