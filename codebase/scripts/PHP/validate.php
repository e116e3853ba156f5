<?php
// The admin page's button: validates a user that waits. Anyone but the admin is refused.
session_start();
require_once __DIR__ . '/common.php';
if (empty($_SESSION['pv_admin'])) {
    header('HTTP/1.0 403 Forbidden');
    exit('Access denied.');
}
$entry = pv_posted_entry('admin');
$users = pv_users($entry);
foreach ($users as $i => $row) {
    if ($row['username'] === $_POST['username']) {
        $users[$i]['ValidationFlag'] = '1';
        pv_save_users($entry, $users);
    }
}
pv_go($entry->currentpage);
