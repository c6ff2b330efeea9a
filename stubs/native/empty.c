/* Stand-in for the native libraries of GCloud, TDataMaster, abase and the Mali profiler: an empty shared object. */
