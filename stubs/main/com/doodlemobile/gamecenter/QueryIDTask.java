package com.doodlemobile.gamecenter;

/**
 * Stand-in for the Doodle Mobile SDK's task that asks its server (not rebuilt) for the user's id.
 * DoodleMobile only keeps a field of this type and never starts it.
 */
public class QueryIDTask {
}
