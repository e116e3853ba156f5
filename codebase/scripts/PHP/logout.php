<?php
// Ends the session and goes on to the next page, or back to the form's page.
session_start();
require_once __DIR__ . '/common.php';
$entry = pv_posted_entry('logout');
session_destroy();
pv_done($entry);
